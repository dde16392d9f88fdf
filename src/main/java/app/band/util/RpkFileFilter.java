package app.band.util;

import java.io.File;
import java.io.FilenameFilter;

/**
  * Accepts the names that {@link RpkUtils#isRpkFile} accepts.
  */
 public final class RpkFileFilter implements FilenameFilter {

     /**
      * The directory is passed through, but only the name decides.
      */
     @Override
     public boolean accept(File dir, String name) {
         return RpkUtils.isRpkFile(dir, name);
     }
 }
