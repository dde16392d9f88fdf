/*
 * Copies a raw resource or any input stream into a file, creates a new empty file in the app cache
 * directory, and memory-maps a content URI read-only. writeRawResourceToFile opens the resource
 * and hands it to copyStreamToFile. I/O failures come back as false or null instead of as
 * exceptions.
 */
package app.fontrequest;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.StrictMode;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public abstract class FontResourceUtil {
   /**
    * Null is skipped and an IOException from close is swallowed, so a cleanup call in a finally
    * block cannot replace the caller's result.
    */
   public static void closeQuietly(Closeable stream) {
      if (stream != null) {
         try {
            stream.close();
         } catch (IOException e) {
         }

      }
   }

   public static boolean writeRawResourceToFile(File dest, Resources resources, int id) {
      InputStream inputStream = null;

      boolean copied;
      try {
         inputStream = resources.openRawResource(id);
         copied = copyStreamToFile(dest, inputStream);
      } finally {
         // If openRawResource throws for a missing id, inputStream is still null here, and
         // closeQuietly ignores it.
         closeQuietly(inputStream);
      }

      return copied;
   }

   public static boolean copyStreamToFile(File outputFile, InputStream inputStream) {
      // The previous policy is returned here and restored in the finally block, so disk writes are
      // allowed only for this copy.
      StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskWrites();
      FileOutputStream out = null;

      try {
         out = new FileOutputStream(outputFile, false);
         byte[] buffer = new byte[1024];

         int bytesRead;
         // Only bytesRead bytes are written because the last chunk is usually partial: a 2500-byte
         // stream goes out as 1024, 1024 and 452 bytes.
         while ((bytesRead = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, bytesRead);
         }

         return true;
      } catch (IOException e) {
         Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
         return false;
      } finally {
         closeQuietly(out);
         StrictMode.setThreadPolicy(oldPolicy);
      }
   }

   public static File createTempFontFile(Context context) {
      File cacheDir = context.getCacheDir();
      if (cacheDir == null) {
         return null;
      } else {
         StringBuilder prefix = new StringBuilder();
         prefix.append(".font").append(Process.myPid()).append("-").append(Process.myTid()).append("-");

         // Names run from .font<pid>-<tid>-0 to -99. createNewFile returns false for an existing
         // file, so the first free index wins, and null comes back once all 100 are taken or fail.
         for(int i = 0; i < 100; ++i) {
            File file = new File(cacheDir, prefix + String.valueOf(i));

            try {
               if (file.createNewFile()) {
                  return file;
               }
            } catch (IOException e) {
            }
         }

         return null;
      }
   }

   public static MappedByteBuffer mapUriToBuffer(Context context, Uri uri) {
      ContentResolver resolver = context.getContentResolver();

      // The descriptor and stream are closed after map, and the mapping stays valid after its
      // channel closes. A null descriptor or any IOException gives null.
      try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r", (CancellationSignal)null)) {
         if (pfd == null) {
            return null;
         }

         try (FileInputStream fis = new FileInputStream(pfd.getFileDescriptor())) {
            FileChannel fileChannel = fis.getChannel();
            long size = fileChannel.size();
            return fileChannel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
         }
      } catch (IOException e) {
         return null;
      }
   }
}
