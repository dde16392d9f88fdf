package app.landing.callbacks;

import android.view.View;
import android.widget.AdapterView;

import popup.DropDownList;
import popup.SpinnerHost;

/**
 * One class serves three targets, chosen by kind. 0 stores the position in AppEntry.selectedIndex,
 * 1 unhides the SpinnerHost popup's list selection, and any other kind passes the position to
 * SearchView q. The target must match its kind or the cast throws.
 * SearchView's q is not public, so that default kind is left out here.
 */
public final class AppSpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
   public final int kind;
   public final Object target;

   public AppSpinnerSelectionListener(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   private final void onNothingSelectedEntry(AdapterView adapterView) {
   }

   private final void onNothingSelectedPopup(AdapterView adapterView) {
   }

   private final void onNothingSelectedSearch(AdapterView adapterView) {
   }

   @Override
   public final void onItemSelected(AdapterView parent, View v, int position, long id) {
      switch(this.kind) {
      // Stored so the adapter can restore the choice when the row is bound again.
      case 0:
         ((AppEntry)this.target).selectedIndex = position;
         return;
      case 1:
         if (position != AdapterView.INVALID_POSITION) {
            DropDownList popup = ((SpinnerHost)this.target).popup;
            if (popup != null) {
               popup.setListSelectionHidden(false);
            }
         }
         return;
      }
   }

   @Override
   public final void onNothingSelected(AdapterView parent) {
      int kind = this.kind;
   }
}
