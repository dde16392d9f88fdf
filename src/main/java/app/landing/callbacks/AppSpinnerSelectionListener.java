package app.landing.callbacks;

import android.view.View;
import android.widget.AdapterView;

/**
 * Selection listener chosen by kind. 0 stores the position in AppEntry.selectedIndex; no other
 * kind is used. The target must match its kind or the cast throws.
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
      }
   }

   @Override
   public final void onNothingSelected(AdapterView parent) {
      int kind = this.kind;
   }
}
