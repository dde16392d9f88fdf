package app.band.util;

import app.apps.AppInfo;
import app.band.receiver.BandEventReceiver;
import app.band.receiver.StringIds;

import com.quadalor.mikun.BandAppLegacyActivity;

import java.util.function.Predicate;

/**
  *
  * Switch-case predicate generated
  */
 public final class SwitchPredicate implements Predicate {
     public final int kind;
     public final Object target;

     /**
      * target must be the model string for kinds 0 and 1, and a BandEventReceiver for any other
      * kind.
      */
     public SwitchPredicate(Object target, int kind) {
         this.kind = kind;
         this.target = target;
     }

     @Override
     public boolean test(Object arg) {
         switch (this.kind) {
             // Kinds 0 and 1 both test model.equals(info.model): a null model throws, and a null
             // info.model gives false.
             case 0:
                 // p -> RpkUtils.matchesModelGrouped(model, p)
                 return RpkUtils.matchesModelGrouped(java.lang.String.class.cast(this.target), RpkInfo.class.cast(arg));
             case 1:
                 // p -> RpkUtils.matchesModel(model, p)
                 return RpkUtils.matchesModel(java.lang.String.class.cast(this.target), RpkInfo.class.cast(arg));
             default: {
                 // p -> p.packageName equals the activity's package_name string
                 AppInfo info = (AppInfo) arg;
                 BandEventReceiver receiver = (BandEventReceiver) this.target;
                 // A null packageName throws here.
                 return info.packageName.equals(
                     ((BandAppLegacyActivity) receiver.target).getString(
                     StringIds.package_name));
             }
         }
     }

 }
