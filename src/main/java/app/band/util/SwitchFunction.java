package app.band.util;

import java.util.function.Function;

/**
  *
  * Switch-case function generated
  */
 public final class SwitchFunction implements Function {
     /**
      * kind selects the conversion; values outside 0 to 28 fall through to the default. Casts
      * throw ClassCastException on an argument of the wrong type.
      */
     public final int kind;

     public SwitchFunction(int kind) {
         this.kind = kind;
     }

     @Override
     public Object apply(Object arg) {
         switch (this.kind) {
             case 0:
                 // p -> p.packageName
                 return RpkInfo.class.cast(arg).packageName;
             case 1:
                 // p -> p.version
                 return RpkInfo.class.cast(arg).version;
             case 2:
                 // p -> p.packageName
                 return app.apps.AppInfo.class.cast(arg).packageName;
             case 3:
                 // Converters::requireNonNullElseGet
                 return app.window.Converters.requireNonNullElseGet(arg);
             // Copies the array, so later writes to arg are not seen.
             case 4:
                 // (p) -> new AtomicLongArray(p)
                 return new java.util.concurrent.atomic.AtomicLongArray((long [])arg);
             case 5:
                 // Converters::getProxyTimeout
                 return app.window.Converters.getProxyTimeout(java.lang.String.class.cast(arg));
             case 6:
                 // (p1) -> new SimpleDateFormat((String)p1)
                 return new java.text.SimpleDateFormat(java.lang.String.class.cast(arg));
             // Wraps without copying: the buffer and arg share their contents.
             case 7:
                 // ByteBuffer::wrap
                 return java.nio.ByteBuffer.wrap((byte[])arg);
             // Kinds 8, 17, 20 and 21 throw on malformed text.
             case 8:
                 // java.time.Period::parse
                 return java.time.Period.parse((java.lang.String)arg);
             case 9:
                 // (p) -> new AtomicBoolean(p)
                 return new java.util.concurrent.atomic.AtomicBoolean((boolean)arg);
             // Throws IllegalArgumentException on malformed URI text.
             case 10:
                 // URI::create
                 return java.net.URI.create(java.lang.String.class.cast(arg));
             // Throws for unknown or unsupported charset names.
             case 11:
                 // p -> java.nio.charset.Charset.forName(p)
                 return java.nio.charset.Charset.forName(java.lang.String.class.cast(arg));
             case 12:
                 // (p) -> new File(p)
                 return new java.io.File(java.lang.String.class.cast(arg));
             case 13:
                 // Converters::convertString
                 return app.window.Converters.convertString(java.lang.String.class.cast(arg));
             case 14:
                 // Converters::getCompressedStream
                 return app.window.Converters.getCompressedStream(arg);
             case 15:
                 // Converters::setProxyProperties
                 return app.window.Converters.setProxyProperties(java.lang.String.class.cast(arg));
             case 16:
                 // (p) -> java.util.regex.Pattern.compile(p)
                 return java.util.regex.Pattern.compile((java.lang.String)arg);
             case 17:
                 // ZoneOffset::of
                 return java.time.ZoneOffset.of((java.lang.String)arg);
             case 18:
                 // Converters::setProxyEnabled
                 return app.window.Converters.setProxyEnabled(arg);
             case 19:
                 // Converters::setProxyDisabled
                 return app.window.Converters.setProxyDisabled(arg);
             case 20:
                 // p -> Duration.parse((String)p)
                 return java.time.Duration.parse((java.lang.String)arg);
             case 21:
                 // p -> ZoneId.of((String)p)
                 return java.time.ZoneId.of((java.lang.String)arg);
             // Unknown IDs yield GMT rather than an exception.
             case 22:
                 // p -> java.util.TimeZone.getTimeZone(p)
                 return java.util.TimeZone.getTimeZone(java.lang.String.class.cast(arg));
             case 23:
                 // (p) -> new AtomicIntegerArray(p)
                 return new java.util.concurrent.atomic.AtomicIntegerArray((int [])arg);
             case 24:
                 // java.util.List::stream
                 return ((java.util.List)arg).stream();
             case 25:
                 // IntegerConverters::convertInteger
                 return app.window.IntegerConverters.convertInteger(java.lang.Integer.class.cast(arg));
             case 26:
                 // IntegerConverters::wrapInteger
                 return app.window.IntegerConverters.wrapInteger(java.lang.Integer.class.cast(arg));
             case 27:
                 // IntegerConverters::boxInteger
                 return app.window.IntegerConverters.boxInteger(java.lang.Integer.class.cast(arg));
             case 28:
                 // IntegerConverters::mapInteger
                 return app.window.IntegerConverters.mapInteger(java.lang.Integer.class.cast(arg));
             default:
                 // PlatformInfo::getAndroidVersionMajor
                 return app.window.PlatformInfo.getAndroidVersionMajor(arg);
         }
     }
 }
