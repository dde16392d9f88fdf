/*
 * RecyclerView adapter that shows one row per AppEntry in items. Each bind loads the icon through
 * Glide, shows the info text with links, fills a version spinner from the entry's versions, and
 * attaches fresh listeners that tie the spinner and the install and uninstall buttons to that
 * entry.
 */
package app.landing.callbacks;

import app.band.receiver.AppInstallClickListener;
import app.band.receiver.AppUninstallClickListener;
import app.band.receiver.DrawableResources;
import app.band.receiver.LayoutIds;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import androidx.recyclerview.widget.RecyclerView;
import textlink.AppInfoLinker;

public final class BandAppAdapter extends RecyclerView.Adapter {
   /**
    * Holds AppEntry objects; onBindViewHolder casts each one, so any other type throws there.
    */
   public final ArrayList items = new ArrayList();
   public final AppInfoLinker linker;
   public final BandAppLandingListener installCallback;
   public final BandAppLandingListener uninstallCallback;

   public BandAppAdapter(AppInfoLinker linker, BandAppLandingListener installCallback, BandAppLandingListener uninstallCallback) {
      this.linker = linker;
      this.installCallback = installCallback;
      this.uninstallCallback = uninstallCallback;
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // attachToRoot is false because RecyclerView adds the row view to the parent itself.
      View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_band_app, parent, false);
      return new AppViewHolder(view);
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      AppViewHolder viewHolder = (AppViewHolder)holder;
      AppEntry item = (AppEntry)this.items.get(position);
      // A null or empty URL skips Glide and sets the placeholder drawable directly.
      if (item.iconUrl != null && !item.iconUrl.isEmpty()) {
         Context context = holder.itemView.getContext();
         // Loads into the icon view with rounded corners of 24. The same outline_get_app_24 drawable
         // is the placeholder and the error image, and AppIconLoadListener logs failures.
         Glide.with(context).load(item.iconUrl).transform(new RoundedCorners(24))
               .placeholder(DrawableResources.outline_get_app_24).error(DrawableResources.outline_get_app_24).listener(new AppIconLoadListener(item)).into(viewHolder.icon);
      } else {
         viewHolder.icon.setImageResource(DrawableResources.outline_get_app_24);
      }

      viewHolder.nameView.setText(item.label);
      if (item.info != null && !item.info.isEmpty()) {
         viewHolder.infoView.setVisibility(View.VISIBLE);
         // Links made by linkify respond to taps only with a movement method. It is set once, and
         // a recycled view keeps it.
         if (viewHolder.infoView.getMovementMethod() == null) {
            viewHolder.infoView.setMovementMethod(LinkMovementMethod.getInstance());
         }

         this.linker.linkify(viewHolder.infoView, item.info);
      } else {
         viewHolder.infoView.setVisibility(View.GONE);
      }

      Context context = holder.itemView.getContext();
      List versions = item.versions;
      // A new adapter is built on every bind because recycled rows show other entries' version
      // lists.
      ArrayAdapter spinnerAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, versions);
      spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      viewHolder.versionSpinner.setAdapter(spinnerAdapter);
      int selectedIndex = item.selectedIndex;
      // An out-of-range index, such as -1, or 3 with three versions, is not applied, and the
      // spinner keeps the position setAdapter gave it.
      if (selectedIndex >= 0 && selectedIndex < versions.size()) {
         viewHolder.versionSpinner.setSelection(item.selectedIndex);
      }

      // Kind 0 writes each chosen position back into this entry's selectedIndex, so a later bind
      // restores it. The listener is replaced on each bind, so a recycled spinner never writes
      // into the entry it showed before.
      viewHolder.versionSpinner.setOnItemSelectedListener(new AppSpinnerSelectionListener(item, 0));
      // New listeners capture this row's entry, so a recycled holder's buttons act on the entry it
      // shows now.
      viewHolder.installButton.setOnClickListener(new AppInstallClickListener(this, viewHolder, item, 2));
      viewHolder.uninstallButton.setOnClickListener(new AppUninstallClickListener(2, this, item));
   }
}
