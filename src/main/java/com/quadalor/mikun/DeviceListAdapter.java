/*
 * Binds DeviceInfo entries to rows of the device list, drawing each row from the device, the
 * shared selectedPosition and the shared connectionState string. Only the selected row gets a
 * colored outline and a status label, both picked from connectionState; other rows get a fixed
 * drawable background and no label. Supported devices get a connect or disconnect button plus a
 * click listener on both the button and the row. Unsupported ones get neither and show a detail
 * text instead. setSelectedPosition redraws the old and new rows so the highlight moves.
 */
package com.quadalor.mikun;

import app.band.receiver.ColorResources;
import app.band.receiver.DeviceCheckClickListener;
import app.band.receiver.DeviceConnectListener;
import app.band.receiver.DrawableResources;
import app.band.receiver.ItemViewHolder;
import app.band.receiver.LayoutIds;
import app.band.receiver.ViewIds;
import app.strings.ResourceColors;
import androidx.recyclerview.widget.RecyclerView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadalor.xiaomi.DeviceInfo;

import java.util.List;

public final class DeviceListAdapter extends RecyclerView.Adapter {
    public List<DeviceInfo> devices;
    public DeviceConnectListener connectListener;
    /**
     * Index of the highlighted row, with -1 meaning none. As an int field it starts at 0, so the
     * first row is drawn as selected until this is set.
     */
    public int selectedPosition;
    /**
     * The action button's text color from its layout, reapplied for the connect label so that a
     * recycled button does not keep the red disconnect color.
     */
    public int defaultTextColor;
    /**
     * Applies only to the selected row. 已连接, 连接中 and 未连接 are recognized; any other value falls to
     * fallback colors.
     */
    public String connectionState;


    @Override
    public final int getItemCount() {
        // devices must be set before the adapter is queried; a null list fails here.
        return devices.size();
    }
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder appHolder = (ItemViewHolder) holder;
        DeviceInfo appItem = devices.get(position);
        appHolder.titleText.setText( appItem.getName() != null ? appItem.getName() : "Unknown Device");
        String mac = (appItem.getDeviceDetail() != null && appItem.getDeviceDetail().getMac() != null) ?
                appItem.getDeviceDetail().getMac() : "N/A";
        appHolder.subtitleText.setText(mac);

        boolean isSelected = (position == selectedPosition);
        String connectionState = this.connectionState;

        if (!isSelected) {
            // 使用默认背景
            appHolder.itemView.setBackgroundResource(DrawableResources.item_selected_bg);
        } else {
            // 使用自定义动态背景
            Context context = appHolder.itemView.getContext();
            // Sizes are given in dp and scaled by density. At density 2.0 the corner radius is 20
            // px and the stroke is (int)(1.5*2.0) = 3 px; at 2.625 the stroke truncates 3.9375 to
            // 3 px.
            float density = context.getResources().getDisplayMetrics().density;
            // 解析颜色表达式
            int resolvedStateColor = ResourceColors.getColor(context,
                    "已连接".equals(connectionState) ? ColorResources.success_green :
                            "连接中".equals(connectionState) ? ColorResources.warning_orange :
                                    ColorResources.error_red);

            // The outline color is chosen with equals on the literal, so a null state picks red
            // rather than failing. A fresh drawable is built on every bind, so rows never share
            // one background.
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.RECTANGLE);
            background.setCornerRadius(10 * density);
            background.setStroke((int) (1.5f * density), resolvedStateColor);
            background.setColor(Color.TRANSPARENT);

            appHolder.itemView.setBackground(background);
        }
        TextView statusTextView = appHolder.statusText;

        if (isSelected) {
            if (statusTextView != null) {
                Context context = statusTextView.getContext();
                statusTextView.setVisibility(View.VISIBLE);
                String statusText;
                // Switching on a String calls its hashCode, so connectionState must be non-null
                // whenever the selected row is bound.
                switch (connectionState) {
                    case "已连接":
                        statusText = "已连接";
                        statusTextView.setTextColor(ResourceColors.getColor(
                                context, ColorResources.success_green
                        ));
                        break;
                    case "未连接":
                        statusText = "未连接";
                        statusTextView.setTextColor( ResourceColors.getColor(
                                context, ColorResources.error_red
                        ) );
                        break;
                    case "连接中":
                        statusText = "连接中";
                        statusTextView.setTextColor(ResourceColors.getColor(
                                context, ColorResources.warning_orange
                        ));
                        break;
                    // Any unrecognized state shows 未知 in gray.
                    default:
                        statusText = "未知";
                        statusTextView.setTextColor(Color.GRAY);
                        break;
                }
                // 更新 UI 文本
                statusTextView.setText(statusText);
            }
        } else {
            // 非选中状态时隐藏状态文本
            if (statusTextView != null) {
                statusTextView.setVisibility(View.GONE);
            }
        }


        boolean isSupported = appItem.getSupported();

        if (isSupported) {
            // 设置操作按钮
            appHolder.actionButton.setVisibility(View.VISIBLE);
            // The button label follows the device's own connected flag, independent of
            // connectionState.
            if (appItem.getIsConnected()) {
                appHolder.actionButton.setText("断开");
                // 使用自定义颜色表达式
                int resolvedColor = ResourceColors.getColor(
                        appHolder.actionButton.getContext(),
                        ColorResources.error_red
                );
                appHolder.actionButton.setTextColor(resolvedColor);


            } else {
                appHolder.actionButton.setText("连接");
                appHolder.actionButton.setTextColor(defaultTextColor);
            }
            // 隐藏支持状态文本
            appHolder.detailText.setVisibility(View.GONE);

            // A new listener is made on each bind and carries this row's position and item as they
            // stood at that bind.
            DeviceCheckClickListener listener = new DeviceCheckClickListener(this, position, appItem);
            // 设置点击事件
            appHolder.actionButton.setOnClickListener(listener);
            appHolder.itemView.setOnClickListener(listener);

        } else {
            // Rows are recycled, so listeners left from a previously bound supported device are
            // cleared; otherwise tapping this row would act on that old device.
            appHolder.actionButton.setOnClickListener(null);
            appHolder.itemView.setOnClickListener(null);
            appHolder.actionButton.setVisibility(View.GONE);
            appHolder.detailText.setVisibility(View.VISIBLE);

            // The status label is hidden here even when this row is the selected one.
            statusTextView.setVisibility(View.GONE);
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.xiaomi_device_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        holder.titleText = view.findViewById(ViewIds.tv_device_name);
        holder.subtitleText = view.findViewById(ViewIds.tv_device_address);
        holder.statusText = view.findViewById(ViewIds.tv_connection_status);
        holder.detailText = view.findViewById(ViewIds.tv_supported);
        holder.actionButton = view.findViewById(ViewIds.btn_action);
        // Set again for every new holder; all come from the same layout, so each holder gives the
        // same color.
        defaultTextColor = holder.actionButton.getTextColors().getDefaultColor();
        return holder;
    }
    public final void setSelectedPosition(int position) {
        int oldPosition = selectedPosition;
        selectedPosition = position;

        // Both the old and the new row are redrawn so the highlight moves, and -1 on either side
        // skips that call. Setting the same position notifies that row twice.
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition);
        }

        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition);
        }
    }

}
