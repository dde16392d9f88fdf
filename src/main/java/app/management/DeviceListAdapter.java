/*
 * Binds a list of BtDeviceInfo entries into RecyclerView rows and styles each row from the view
 * model's connected device and connection status, which it reads fresh on every bind.
 * onCreateViewHolder inflates a row and caches its child views in a DeviceViewHolder.
 * onBindViewHolder sets the name and address, and gives the row whose address matches the
 * connected device a stroked rounded border and a colored status label. It shows an action button
 * only for active entries, and clicks go to a DeviceActionListener built from this adapter, the
 * bound entry and its connected flag. The list passed in is stored by reference, not copied.
 */
package app.management;

import app.band.receiver.ColorResources;
import app.band.receiver.DrawableResources;
import app.band.receiver.ViewIds;
import app.band.receiver.LayoutIds;
import app.strings.ResourceColors;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import androidx.recyclerview.widget.RecyclerView;

public final class DeviceListAdapter extends RecyclerView.Adapter {
    /**
     * Taken from the action button's color list whenever a row is created, and used to reset the
     * button text on active rows that are not connected.
     */
    public int defaultButtonTextColor;
    public final AppManagementViewModel viewModel;
    public final ArrayList devices;

    public DeviceListAdapter(ArrayList arrayList, AppManagementViewModel appManagementViewModel) {
        this.devices = arrayList;
        this.viewModel = appManagementViewModel;
    }

    private static boolean matchesAddress(String address, BtDeviceInfo btDeviceInfo) {
        return btDeviceInfo.address.equals(address);
    }

    @Override
    public final int getItemCount() {
        // The row count follows the stored list's current size, so changes to that list show only
        // after the adapter is notified.
        return this.devices.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int position) {
        DeviceViewHolder deviceViewHolder = (DeviceViewHolder) recyclerViewHolder;
        BtDeviceInfo info = (BtDeviceInfo) this.devices.get(position);
        String name = info.name;
        // A null name is shown as "Unknown Device"; the address is shown as it is.
        if (name == null) {
            name = "Unknown Device";
        }
        deviceViewHolder.nameText.setText(name);
        String address = info.address;
        deviceViewHolder.addressText.setText(address);
        AppManagementViewModel appManagementViewModel = this.viewModel;
        BtDeviceInfo btDeviceInfo = (BtDeviceInfo) appManagementViewModel.connectedDevice.getValue();
        // A row is current only when there is a connected device and its address equals this row's
        // address; with no connected device, every row is non-current.
        boolean isCurrent = btDeviceInfo != null && address.equals(btDeviceInfo.address);
        String status = (String) appManagementViewModel.connectionStatus.getValue();
        // Both conditions are needed: the status must equal the literal that maps to
        // success_green, and the row must be current, so a non-current row never counts as
        // connected even when the status matches.
        boolean isConnected = "\u5df2\u8fde\u63a5".equals(status) && isCurrent;
        View view = deviceViewHolder.itemView;
        if (isCurrent) {
            // The current device gets a rounded border colored by its connection status
            Context context = view.getContext();
            // Density converts the dp sizes to pixels: at density 2.0 the corner radius is 20 px
            // and the stroke is (int)(1.5 * 2.0) = 3 px, while at 1.0 the stroke truncates to 1
            // px.
            float f = context.getResources().getDisplayMetrics().density;
            // One status literal picks green and another picks orange; any other value, including
            // null, gives a red border.
            int colorRes = "\u5df2\u8fde\u63a5".equals(status) ? ColorResources.success_green : "\u8fde\u63a5\u4e2d...".equals(status) ? ColorResources.warning_orange : ColorResources.error_red;
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(f * 10.0f);
            gradientDrawable.setStroke((int) (1.5f * f), ResourceColors.getColor(context, colorRes));
            // A transparent fill leaves only the stroke showing.
            gradientDrawable.setColor(Color.TRANSPARENT);
            view.setBackground(gradientDrawable);
        } else {
            // Non-current rows get the drawable resource, which replaces any border a recycled
            // view kept from an earlier bind.
            view.setBackgroundResource(DrawableResources.item_selected_bg);
        }
        TextView textView = deviceViewHolder.statusText;
        // Every branch sets the label's visibility, so a label shown for an earlier current row
        // does not stay on a recycled view.
        if (isCurrent) {
            if (textView != null) {
                Context context = textView.getContext();
                textView.setVisibility(View.VISIBLE);
                if ("\u5df2\u8fde\u63a5".equals(status)) {
                    textView.setText("\u5df2\u8fde\u63a5");
                    textView.setTextColor(ResourceColors.getColor(context, ColorResources.success_green));
                } else if ("\u672a\u8fde\u63a5".equals(status)) {
                    textView.setText("\u672a\u8fde\u63a5");
                    textView.setTextColor(ResourceColors.getColor(context, ColorResources.error_red));
                } else if ("\u8fde\u63a5\u4e2d...".equals(status)) {
                    textView.setText("\u8fde\u63a5\u4e2d...");
                    textView.setTextColor(ResourceColors.getColor(context, ColorResources.warning_orange));
                } else {
                    textView.setText("\u672a\u77e5");
                    textView.setTextColor(Color.GRAY);
                }
            }
        } else if (textView != null) {
            textView.setVisibility(View.GONE);
        }
        boolean active = info.active;
        View rssiText = deviceViewHolder.rssiText;
        Button button = deviceViewHolder.actionButton;
        // Only active entries get a visible, clickable button; inactive rows have both listeners
        // cleared, so a recycled row keeps no listener from an earlier bind.
        if (active) {
            button.setVisibility(View.VISIBLE);
            // A connected row shows its label in error_red, and any other active row uses the
            // captured default color, which undoes red text left on a recycled view.
            if (isConnected) {
                button.setText("\u65ad\u5f00");
                button.setTextColor(ResourceColors.getColor(button.getContext(), ColorResources.error_red));
            } else {
                button.setText("\u8fde\u63a5");
                button.setTextColor(this.defaultButtonTextColor);
            }
            rssiText.setVisibility(View.GONE);
            // The listener captures isConnected and info at bind time, so a click acts on the state
            // from the last bind.
            DeviceActionListener deviceActionListener = new DeviceActionListener(this, isConnected, info);
            button.setOnClickListener(deviceActionListener);
            view.setOnClickListener(deviceActionListener);
            // The early return keeps the inactive-row reset below from running.
            return;
        }
        button.setOnClickListener(null);
        view.setOnClickListener(null);
        button.setVisibility(View.GONE);
        // Inactive rows show the tv_supported view in place of the button.
        rssiText.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.xiaomi_device_item, viewGroup, false);
        DeviceViewHolder deviceViewHolder = new DeviceViewHolder(inflate);
        deviceViewHolder.nameText = (TextView) inflate.findViewById(ViewIds.tv_device_name);
        deviceViewHolder.addressText = (TextView) inflate.findViewById(ViewIds.tv_device_address);
        deviceViewHolder.statusText = (TextView) inflate.findViewById(ViewIds.tv_connection_status);
        deviceViewHolder.rssiText = (TextView) inflate.findViewById(ViewIds.tv_supported);
        deviceViewHolder.actionButton = (Button) inflate.findViewById(ViewIds.btn_action);
        // Bind needs the button's unstyled color to restore it after showing red; each new holder
        // overwrites this with the default color from the same layout.
        this.defaultButtonTextColor = deviceViewHolder.actionButton.getTextColors().getDefaultColor();
        return deviceViewHolder;
    }
}
