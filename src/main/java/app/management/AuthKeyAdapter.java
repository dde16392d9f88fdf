/*
 * Shows auth keys in a RecyclerView, each row with the key text, partly masked, and a radio button
 * that mirrors the item's selected flag. setAuthKeys replaces the list with a copy and records the
 * first selected position in selectedIndex, which AuthKeySelectListener then uses to clear the old
 * choice on a tap.
 */
package app.management;

import app.band.receiver.LayoutIds;
import app.band.receiver.ViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

public final class AuthKeyAdapter extends RecyclerView.Adapter {
    public ArrayList authKeys;
    public int selectedIndex;

    public AuthKeyAdapter() {
        // -1 means no position has been recorded yet.
        this.selectedIndex = -1;
        this.authKeys = new ArrayList();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.authKeys.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AuthKeyViewHolder holder = (AuthKeyViewHolder) viewHolder;
        AuthKeyItem authKeyItem = (AuthKeyItem) this.authKeys.get(position);
        // The regex keeps four leading and four trailing characters around a 24-character run. A
        // 32-character key shows its first 4, the mask and its last 4; a 40-character key keeps
        // its last 12; keys under 32 characters are shown unchanged.
        holder.keyText.setText(authKeyItem.keyValue.replaceAll("(?<=.{4}).{24}(?=.{4})", "****hidden FOR SECURITY****"));
        boolean selected = authKeyItem.selected;
        RadioButton radioButton = holder.keyRadio;
        radioButton.setChecked(selected);
        // Each bind makes a new listener that holds this row's position.
        radioButton.setOnClickListener(new AuthKeySelectListener(this, position));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.auth_key_item, viewGroup, false);
        AuthKeyViewHolder authKeyViewHolder = new AuthKeyViewHolder(inflate);
        authKeyViewHolder.keyText = (TextView) inflate.findViewById(ViewIds.tv_auth_key);
        authKeyViewHolder.keyRadio = (RadioButton) inflate.findViewById(ViewIds.rb_auth_key);
        return authKeyViewHolder;
    }

    public final void setAuthKeys(List list) {
        this.authKeys = new ArrayList(list);
        for (int i = 0; i < this.authKeys.size(); i++) {
            if (((AuthKeyItem) this.authKeys.get(i)).selected) {
                this.selectedIndex = i;
                notifyDataSetChanged();
                return;
            }
        }
        notifyDataSetChanged();
    }
}
