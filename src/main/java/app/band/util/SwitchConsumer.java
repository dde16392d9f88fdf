package app.band.util;

import app.window.PairConsumer;

import java.util.List;
import java.util.function.BiConsumer;

/**
  *
  * Switch-case consumer generated
  */
 public final class SwitchConsumer implements BiConsumer {
     public final int kind;

     public SwitchConsumer(int kind) {
         this.kind = kind;
     }

     @Override
     public void accept(Object arg0, Object arg1) {
         switch (this.kind) {
             // Sorts each list in place, newest version first; the key is not used.
             case 0:
                 // RpkUtils::sortVersions
                 RpkUtils.sortVersions((String)arg0, (List)arg1);
                 break;
             case 1:
                 // Throwable::setStackTrace
                 ((Throwable)arg0).setStackTrace((StackTraceElement[])arg1);
                 break;
             default:
                 // PairConsumer::accept
                 PairConsumer.accept((Object)arg0, (Object)arg1);
                 break;
         }
     }
 }
