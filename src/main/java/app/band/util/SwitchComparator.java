package app.band.util;

import java.util.Comparator;

/**
  *
  * Switch-case comparator generated
  */
 public final class SwitchComparator implements Comparator {
     /**
      * kind picks the comparison; any value above 5 compares byte arrays. Arguments of the wrong
      * type throw ClassCastException.
      */
     public final int kind;

     public SwitchComparator(int kind) {
         this.kind = kind;
     }

     @Override
     public int compare(Object arg0, Object arg1) {
         switch (this.kind) {
             // Kinds 0 and 1 both reverse VersionComparator, giving the newest version first.
             case 0:
                 // (a, b) -> RpkUtils.compareVersionsDescByPackage(a, b)
                 return RpkUtils.compareVersionsDescByPackage(java.lang.String.class.cast(arg0), java.lang.String.class.cast(arg1));
             case 1:
                 // (a, b) -> RpkUtils.compareVersionsDesc(a, b)
                 return RpkUtils.compareVersionsDesc(java.lang.String.class.cast(arg0), java.lang.String.class.cast(arg1));
             case 2:
                 // (p1, p2) -> BandAppNewActivity.compareAppPackage(p1, p2)
                 return com.quadalor.mikun.BandAppNewActivity.compareAppPackage(java.lang.String.class.cast(arg0), java.lang.String.class.cast(arg1));
             case 3:
                 // (p1, p2) -> AppManagementFragment.compareAppNames(p1, p2), a private copy of
                 // BandAppLandingFragment.comparePackages
                 return com.quadalor.ui.landing.BandAppLandingFragment.comparePackages(java.lang.String.class.cast(arg0), java.lang.String.class.cast(arg1));
             case 4:
                 // (p1, p2) -> BandAppLandingFragment.comparePackages(p1, p2)
                 return com.quadalor.ui.landing.BandAppLandingFragment.comparePackages(java.lang.String.class.cast(arg0), java.lang.String.class.cast(arg1));
             case 5:
                 // (a, b) -> ReflectionUtils.compareConstructors(a, b)
                 return app.window.ReflectionUtils.compareConstructors(java.lang.reflect.Constructor.class.cast(arg0), java.lang.reflect.Constructor.class.cast(arg1));
             default:
                 // (a, b) -> ByteArrays.compare(a, b)
                 return app.bytes.ByteArrays.compare((byte[])arg0, (byte[])arg1);
         }
     }
 }
