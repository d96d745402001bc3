/*
 * Reads JSON text from a file path or from a raw app resource and returns it as a string. The path
 * variant returns null for null arguments or a missing file, and returns an empty string after
 * logging when reading fails. The raw variant returns null when reading fails.
 */
package com.syvinor.kidsongslcv.learning.manager;

import android.content.Context;
import android.content.res.Resources;

import kotlin.text.Charsets;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.log.Logger;

public final class LanguageDataLoader {

   private static final String TAG = "LanguageData";
   public static final LanguageDataLoader INSTANCE = new LanguageDataLoader();

   private LanguageDataLoader() {
   }

   public static String loadJSONFromPath(Context context, String path) {
      if (context != null && path != null) {
         File file = new File(path);
         if (!file.exists()) {
            return null;
         }

         IOException error;
         String message;
         // Lines are decoded with the platform default charset and joined with no separator,
         // because readLine drops line endings; a file with the lines "{" and "}" yields "{}".
         try (FileInputStream inputStream = new FileInputStream(file)) {
            InputStreamReader isr = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(isr);
            StringBuilder stringBuilder = new StringBuilder();

            while (true) {
               String currentline = reader.readLine();
               if (currentline == null) {
                  inputStream.close();
                  return stringBuilder.toString();
               }

               stringBuilder.append(currentline);
            }
         } catch (FileNotFoundException e) {
            error = e;
            message = "File not found: ";
         } catch (IOException e) {
            error = e;
            message = "Can not read file: ";
         }

         // Both catch branches reach this line with the exception and a prefix, so the logged text
         // shows which kind of failure happened.
         Logger.debug("login activity", new StringBuilder().append(message).append(error).toString());
         return "";
      }

      return null;
   }

   public final String loadJSONFromRaw(Context context, int resID) {
      String JsonString;
      Resources res = context.getResources();
      try (InputStream inputStream = res.openRawResource(resID)) {
         // The buffer is sized from available() and filled by a single read call, then decoded as
         // UTF-8.
         byte[] buffer = new byte[inputStream.available()];
         inputStream.read(buffer);
         inputStream.close();
         JsonString = new String(buffer, Charsets.UTF_8);
      } catch (IOException e) {
         e.printStackTrace();
         JsonString = null;
      }

      return JsonString;
   }
}
