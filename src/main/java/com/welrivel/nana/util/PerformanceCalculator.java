package com.welrivel.nana.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Utility class to calculate system consuming resource
 */
public class PerformanceCalculator {

  /**
   * MINUTE
   */
  int MINUTE = 60;

  /**
   * HOUR
   */
  int HOUR = 60 * MINUTE;

  /**
   * DAY
   */
  int DAY = 24 * HOUR;

  /**
   * K
   */
  int KILO_BYTE = 1024;

  /**
   * M
   */
  int MEGA_BYTE = 1024 * KILO_BYTE;

  /**
   * G
   */
  int GIGA_BYTE = 1024 * MEGA_BYTE;

  /**
   * instance
   */
  private static PerformanceCalculator instance;

  /**
   * private constructor
   */
  private PerformanceCalculator() {

  }

  /**
   * Get instance
   * @return return instance
   */
  public static synchronized PerformanceCalculator getInstance() {
    // The instance is created lazily, and the synchronized accessor keeps it single.
    if (instance == null) {
      instance = new PerformanceCalculator();
    }
    return instance;
  }


  /**
   * Calculate consuming time between start time and end time as string format
   * @param pStartTime
   * @param pEndTime
   * @return consuming time as string format
   */
  public String calculateConsumingTime(long pStartTime, long pEndTime) {

    // A reversed interval returns a message string instead of a time.
    if (pStartTime > pEndTime) {
      return "Could not calculate consuming time !";
    } else {
      long tConsumeTime = pEndTime - pStartTime;
      //calculate millisecond
      long tMillisecond = tConsumeTime - (tConsumeTime / 1000) * 1000;
      // For example, 90061001 ms gives 1 ms and 90061 s, which splits into 1 day, 1 hour, 1 minute
      // and 1 second.
      long tRestSecod = tConsumeTime / 1000;

      int tDay = (int) (tRestSecod / DAY);
      tRestSecod = tRestSecod % DAY;
      int tHour = (int) (tRestSecod / HOUR);
      tRestSecod = tRestSecod % HOUR;
      int tMinute = (int) (tRestSecod / MINUTE);
      int tSecond = (int) (tRestSecod % MINUTE);

      StringBuffer tConsumeTimeBuf = new StringBuffer();
      // The format is "d:h:m:s.ms" without zero padding, so 90061001 ms appears as "1:1:1:1.1" and
      // 5 ms as "0:0:0:0.5".
      tConsumeTimeBuf.append(tDay).append(':');
      tConsumeTimeBuf.append(tHour).append(':');
      tConsumeTimeBuf.append(tMinute).append(':');
      tConsumeTimeBuf.append(tSecond).append('.');
      tConsumeTimeBuf.append(tMillisecond);

      return tConsumeTimeBuf.toString();
    }

  }

  /**
   * Calculate consuming space of given serializable object
   * @param pTargetObject
   * @return consuming space of given serializable object
   */
  public String calculateConsumingSpace(Serializable pTargetObject) {

    // A null object returns a message instead of a size.
    if (pTargetObject == null) {
      return "Could not calculate consuming space !";
    } else {
      int tConsumeSpace = 0;
      try {
        ByteArrayOutputStream tBytesOutput = new ByteArrayOutputStream(512);
        // The size is the length of the Java serialization output, including the stream header.
        ObjectOutputStream tObjectOutput = new ObjectOutputStream(tBytesOutput);
        tObjectOutput.writeObject(pTargetObject);
        // If serialization throws an IOException, the "could not calculate" message is returned.
        tConsumeSpace = tBytesOutput.toByteArray().length;
      }
      catch (IOException e) {
        return "Could not calculate consuming space !";
      }

      StringBuffer tConsumeSpaceBuf = new StringBuffer();
      int tRestSize = tConsumeSpace;
      // For example, 1049600 bytes gives "1 M 1 K 0 byte(s)". Zero M and K parts are omitted, and
      // bytes are always shown.
      int tMegaSize = tRestSize / MEGA_BYTE;
      tRestSize = tRestSize % MEGA_BYTE;
      int tKiloSize = tRestSize / KILO_BYTE;
      tRestSize = tRestSize % KILO_BYTE;

      if (tMegaSize > 0)
        tConsumeSpaceBuf.append(tMegaSize).append(" M ");
      if (tKiloSize > 0)
        tConsumeSpaceBuf.append(tKiloSize).append(" K ");
      tConsumeSpaceBuf.append(tRestSize).append(" byte(s)");
      return tConsumeSpaceBuf.toString();

    }

  }

  /**
   * Calculate consuming space of given serializable objects
   * @param pTargetObjects
   * @return consuming space of given serializable objects
   */
  public String calculateConsumingSpace(Serializable[] pTargetObjects) {

    // A null or empty array returns a message instead of a size.
    if (pTargetObjects == null || pTargetObjects.length <= 0) {
      return "Could not calculate consuming space !";
    } else {
      int tConsumeSpaces = 0;
      for (int i = 0; i < pTargetObjects.length; i++) {
        try {
          ByteArrayOutputStream tBytesOutput = new ByteArrayOutputStream(512);
          // Each element gets its own stream, so each one counts its own header. An element that
          // fails returns the "could not calculate" message.
          ObjectOutputStream tObjectOutput = new ObjectOutputStream(tBytesOutput);
          tObjectOutput.writeObject(pTargetObjects[i]);
          tConsumeSpaces = tConsumeSpaces + tBytesOutput.toByteArray().length;
        }
        catch (IOException e) {
          return "Could not calculate consuming space !";
        }
      }
      StringBuffer tConsumeSpaceBuf = new StringBuffer();
      int tRestSize = tConsumeSpaces;
      // The total is split the same way as for a single object, e.g. 1049600 bytes gives "1 M 1 K
      // 0 byte(s)".
      int tMegaSize = tRestSize / MEGA_BYTE;
      tRestSize = tRestSize % MEGA_BYTE;
      int tKiloSize = tRestSize / KILO_BYTE;
      tRestSize = tRestSize % KILO_BYTE;

      if (tMegaSize > 0)
        tConsumeSpaceBuf.append(tMegaSize).append(" M ");
      if (tKiloSize > 0)
        tConsumeSpaceBuf.append(tKiloSize).append(" K ");
      tConsumeSpaceBuf.append(tRestSize).append(" byte(s)");
      return tConsumeSpaceBuf.toString();

    }

  }
}
