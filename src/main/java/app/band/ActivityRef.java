/*
 * Wraps one BandManagerActivity so helpers reach its UI through a single final reference.
 */
package app.band;

import com.quadalor.BandManager.BandManagerActivity;

/**
 * ui
 * 持有 Activity，扫描回调通过它更新列表 ui。
 *
 */
public final class ActivityRef {

   public final BandManagerActivity activity;


        public ActivityRef(BandManagerActivity activity) {
            this.activity = activity;
        }

}
