/*
 * Keeps process-wide static settings for message polling, conversation message repair, p2p and
 * database reporting, each starting from a built-in default. updateFromConfigs overwrites them in
 * place from a list of name/value Config entries, parsing each value with a BufferQueue helper
 * that is handed the current field value as its second argument. dbReportRate is also shared with
 * the InboxCursorStore singleton: it is read from there when the class loads and written back
 * there on every update.
 */
package com.bytedance.im.core.config;

import com.bytedance.im.core.internal.utils.BufferQueue;
import com.bytedance.im.core.internal.utils.InboxCursorStore;
import com.bytedance.im.core.proto.Config;

import java.util.Iterator;
import java.util.List;

public class ConfigSettings {
   private static boolean autoPollingMsgEnabled;
   /**
    * Default polling interval of 60; the unit is not fixed by this class.
    */
   private static long defaultPollingMsgInterval = 60L;
   /**
    * 86400000 equals 24 * 60 * 60 * 1000, one day if read as milliseconds.
    */
   private static long conversationMsgRepairInterval = 86400000L;
   private static long conversationMsgRepairStart;
   private static boolean triggerPollingMsgEnabled;
   /**
    * Read from the InboxCursorStore singleton when the class is first loaded, with 0.02 passed as
    * the second argument.
    */
   private static float dbReportRate = InboxCursorStore.getInstance().getDbReportRate(0.02F);
   private static boolean repairEnabled;
   /**
    * Default repair count of 100, replaced only by a conversationMsgRepairCount entry.
    */
   private static int conversationMsgRepairCount = 100;
   private static float conversationMsgRepairRatio = 0.2F;
   private static long p2pMinInterval = 100L;
   private static boolean p2pEnabled = true;

   public static int getConversationMsgRepairCount() {
      return conversationMsgRepairCount;
   }

   public static long getConversationMsgRepairInterval() {
      return conversationMsgRepairInterval;
   }

   public static float getConversationMsgRepairRatio() {
      return conversationMsgRepairRatio;
   }

   public static long getConversationMsgRepairStart() {
      return conversationMsgRepairStart;
   }

   public static float getDbReportRate() {
      return dbReportRate;
   }

   public static long getDefaultPollingMsgInterval() {
      return defaultPollingMsgInterval;
   }

   public static boolean isAutoPollingMsgEnabled() {
      return autoPollingMsgEnabled;
   }

   public static boolean isRepairEnabled() {
      return repairEnabled;
   }

   // Applies known server-side config entries; unknown names and entries without a value are skipped.
   public static void updateFromConfigs(List<Config> configs) {
      // A null or empty list returns at once and leaves every setting unchanged.
      if (configs != null && !configs.isEmpty()) {
         Iterator<Config> iterator = configs.iterator();

         while(true) {
            Config config;
            // These nested loops pull entries until one has a non-null config, name and value, and
            // return once the iterator runs out.
            do {
               do {
                  do {
                     if (!iterator.hasNext()) {
                        return;
                     }

                     config = iterator.next();
                  } while(config == null);
               } while(config.conf_name == null);
            } while(config.conf_value == null);

            // A String switch compares with equals, so names must match exactly, including case.
            // When a name appears twice, the later entry wins because each case overwrites its
            // field.
            switch(config.conf_name) {
            case "autoPollingMsgEnabled":
               // Each parse call gets the field's current value as its second argument.
               autoPollingMsgEnabled = BufferQueue.parseBoolean(config.conf_value, autoPollingMsgEnabled);
               break;
            case "triggerPollingMsgEnabled":
               triggerPollingMsgEnabled = BufferQueue.parseBoolean(config.conf_value, triggerPollingMsgEnabled);
               break;
            case "defaultPollingMsgInterval":
               defaultPollingMsgInterval = BufferQueue.parseLong(config.conf_value, defaultPollingMsgInterval);
               break;
            case "repairEnabled":
               repairEnabled = BufferQueue.parseBoolean(config.conf_value, repairEnabled);
               break;
            case "conversationMsgRepairInterval":
               conversationMsgRepairInterval = BufferQueue.parseLong(config.conf_value, conversationMsgRepairInterval);
               break;
            case "conversationMsgRepairStart":
               conversationMsgRepairStart = BufferQueue.parseLong(config.conf_value, conversationMsgRepairStart);
               break;
            case "conversationMsgRepairCount":
               conversationMsgRepairCount = BufferQueue.parseInt(config.conf_value, conversationMsgRepairCount);
               break;
            case "conversationMsgRepairRatio":
               conversationMsgRepairRatio = BufferQueue.parseFloat(config.conf_value, conversationMsgRepairRatio);
               break;
            case "p2pEnabled":
               p2pEnabled = BufferQueue.parseBoolean(config.conf_value, p2pEnabled);
               break;
            case "p2pMinInterval":
               p2pMinInterval = BufferQueue.parseLong(config.conf_value, p2pMinInterval);
               break;
            case "dbReportRate":
               dbReportRate = BufferQueue.parseFloat(config.conf_value, dbReportRate);
               // Writing the new rate back keeps InboxCursorStore in step with the value this
               // class reads from it on load.
               InboxCursorStore.getInstance().setDbReportRate(dbReportRate);
               break;
            default:
               break;
            }
         }
      }
   }
}
