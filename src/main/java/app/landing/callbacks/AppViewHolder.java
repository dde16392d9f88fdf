/*
 * Holds the views of one app row, each found once by id and cast to its widget type when the
 * holder is built, so binding does not search the row again. A layout whose ids point to other
 * widget types throws ClassCastException here.
 */
package app.landing.callbacks;

import app.band.receiver.ViewIds;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class AppViewHolder extends RecyclerView.ViewHolder {
   public final ImageView icon;
   public final Button installButton;
   public final TextView nameView;
   public final TextView infoView;
   public final Button uninstallButton;
   public final Spinner versionSpinner;

   public AppViewHolder(View itemView) {
      super(itemView);
      this.icon = (ImageView)itemView.findViewById(ViewIds.iv_app_icon);
      this.nameView = (TextView)itemView.findViewById(ViewIds.tv_app_name);
      this.infoView = (TextView)itemView.findViewById(ViewIds.tv_app_info);
      this.versionSpinner = (Spinner)itemView.findViewById(ViewIds.spinner_app_version);
      this.installButton = (Button)itemView.findViewById(ViewIds.btn_app_install);
      this.uninstallButton = (Button)itemView.findViewById(ViewIds.btn_app_uninstall);
   }
}
