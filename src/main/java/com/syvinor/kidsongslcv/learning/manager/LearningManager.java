/*
 * Holds shared constants and helpers for learning activities: string tags for pack, game, tracing
 * and crop types, scene action codes, letter and digit lists, and two function values.
 * getAlignmentType reads an activity's type and the first character of its tracing object to
 * choose a crop tag. getCropValue turns that tag and a size into a start and end offset pair.
 * getTracingAudio picks a raw sound through PackUtil checks, and getLearningDir makes sure the
 * Activities folder exists. The outer class's static methods forward to the nested Companion or
 * return the same static fields.
 */
package com.syvinor.kidsongslcv.learning.manager;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import android.content.Context;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.learning.model.LActTracingObj;
import com.syvinor.kidsongslcv.learning.model.LearnActivityObj;
import com.syvinor.kidsongslcv.learning.util.PackUtil;

import app.core.AppFileManager;

import kotlin.text.StringsKt;

import java.io.File;
import java.util.ArrayList;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;

public final class LearningManager {

   /**
    * These are crop tags. getAlignmentType returns the same strings, and getCropValue switches on
    * them.
    */
   private static final String CROP_BOTTOM = "BOTTOM";
   private static final String CROP_I = "FOR_I";
   private static final String CROP_J = "FOR_J";
   private static final String CROP_MID = "MID";
   private static final String CROP_NUM = "FOR_NUM";
   private static final String CROP_SHAPE = "FOR_SHAPE";
   private static final String CROP_T = "FOR_T";
   private static final String CROP_TOP = "TOP";
   public static final LearningManager.Companion Companion = new LearningManager.Companion();
   public static final String FIND_GAME_SELECT_CHAR = "CHAR";
   public static final String GAME_DIFFICULTY_EASY = "EASY";
   public static final String GAME_DIFFICULTY_EXTREME = "EXTREME";
   public static final String GAME_DIFFICULTY_HARD = "HARD";
   public static final String GAME_DIFFICULTY_MEDIUM = "MEDIUM";
   public static final String GAME_TYPE_MATCHING = "MATCHING";
   public static final String GAME_TYPE_MEMORY = "MEMORY";
   public static final String PACK_TYPE_ALPHABET = "ALPHABET";
   public static final String PACK_TYPE_CB = "FUN COLORING";
   public static final String PACK_TYPE_DRAW = "DRAW";
   public static final String PACK_TYPE_FINDGAME = "FINDGAME";
   public static final String PACK_TYPE_FREEDRAW = "FREEDRAW";
   public static final String PACK_TYPE_GAME = "GAME";
   public static final String PACK_TYPE_MIXED = "MIXED";
   public static final String PACK_TYPE_NUMBER = "NUMBER";
   public static final String PACK_TYPE_SHAPE = "SHAPE";
   public static final String PACK_TYPE_WORD = "WORD";
   public static final String PACK_TYPE_WRITEANDSEE = "WRITEANDSEE";
   public static final int PROGRESS_COLOR_COUNT = 11;
   public static final int SCENE_ACTION_APPEARANCE = 3;
   public static final int SCENE_ACTION_DEFAULT = 1;
   public static final int SCENE_ACTION_LC_A = 9;
   public static final int SCENE_ACTION_LC_C = 10;
   public static final int SCENE_ACTION_MULTI = 2;
   public static final int SCENE_ACTION_UC_S = 7;
   public static final int SCENE_ACTION_UC_Z = 8;
   public static final String TRACING_OBJECT_RECTANGLE = "rectangle";
   public static final String TRACING_TYPE_CURSIVE = "CURSIVE";
   public static final String TRACING_TYPE_FINDGAME = "FINDGAME";
   public static final String TRACING_TYPE_LINKEDWORD = "LINKEDWORD";
   public static final String TRACING_TYPE_LINKOBJECT = "LINKEDOBJECT";
   public static final String TRACING_TYPE_LOWERCASE = "LOWERCASE";
   public static final String TRACING_TYPE_NUMBERS = "NUMBERS";
   public static final String TRACING_TYPE_OBJECT = "OBJECT";
   public static final String TRACING_TYPE_SNOWGAME = "SNOWGAME";
   public static final String TRACING_TYPE_UPPERCASE = "UPPERCASE";
   public static final String TRACING_TYPE_WORD_NUMBER = "LINKEDWORDNUMBERS";
   public static final String TRACING_TYPE_WSLOWERCASE = "WSLOWERCASE";
   public static final String TRACING_TYPE_WSNUMBERS = "WSNUMBERS";
   public static final String TRACING_TYPE_WSUPPERCASE = "WSUPPERCASE";
   /**
    * These are shared mutable ArrayLists. Every getter hands out the same instance, so a change
    * made by one caller is seen by all callers.
    */
   private static final ArrayList<String> upperCaseLetters;
   private static final ArrayList<String> lowerCaseLetters;
   private static final ArrayList<String> numbers;
   public static final Function1<LActTracingObj, Integer> getTracingAudio;
   public static final Function2<String, Integer, Pair<Float, Float>> getCropValue;

   static {
      upperCaseLetters = CollectionsKt.arrayListOf(new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"});
      lowerCaseLetters = CollectionsKt.arrayListOf(new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"});
      // The digits run from 1 to 9, with no 0.
      numbers = CollectionsKt.arrayListOf(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9"});

      // Picks the raw audio resource that goes with the kind of tracing activity.
      getTracingAudio = obj -> {
         // The checks run in order and the first match wins: number, then shape, then the word
         // test, which needs both isTracingWordActivity and isTracingWordNumberActivity to pass,
         // then linked object. Anything left over gets traceletter, and both the shape and
         // linked-object cases get traceshape.
         PackUtil.Companion utils = PackUtil.Companion;
         int audioRes;
         if (utils.isNumberActivity(obj.getType(), obj.getTracingType())) {
            audioRes = R.raw.tracenumber;
         } else if (!utils.isShapeActivity(obj.getType(), obj.getTracingType())) {
            if (utils.isTracingWordActivity(obj) && utils.isTracingWordNumberActivity(obj)) {
               audioRes = R.raw.traceword;
            } else if (!utils.isTracingLinkedObjActivity(obj)) {
               audioRes = R.raw.traceletter;
            } else {
               audioRes = R.raw.traceshape;
            }
         } else {
            audioRes = R.raw.traceshape;
         }
         return audioRes;
      };

      // Returns the (start, end) crop offsets for an alignment type and a given size.
      getCropValue = (type, size) -> {
         // Each result is a start offset and an end offset along size, and most tags trim a
         // fraction from each side. For MID with size 355, 355 / 3.55 = 100, so the pair is (100,
         // 255). For TOP with size 325, the pair is (0, 325 - 100) = (0, 225). FOR_J and BOTTOM
         // keep the full size as the end.
         float f = size;
         // type must not be null, because switching on a null String throws NullPointerException.
         switch (type) {
            case CROP_MID:
               return new Pair<>(f / 3.55F, f - f / 3.55F);
            case CROP_TOP:
               return new Pair<>(0.0F, f - f / 3.25F);
            case CROP_NUM:
               return new Pair<>(f / 6.72F, f - f / 6.77F);
            case CROP_I:
               return new Pair<>(f / 5.11F, f - f / 3.25F);
            case CROP_J:
               return new Pair<>(f / 4.79F, f);
            case CROP_T:
               return new Pair<>(f / 5.88F, f - f / 3.77F);
            case CROP_SHAPE:
               return new Pair<>(f / 8.0F, f - f / 7.3F);
            case CROP_BOTTOM:
               return new Pair<>(f / 3.25F, f);
            default:
               break;
         }
         // Any other tag, including the empty string that getAlignmentType returns for unknown
         // input, falls back to the MID offsets.
         return new Pair<>(f / 3.55F, f - f / 3.55F);
      };
   }

   /**
    * These static forwarders let callers skip naming Companion.
    */
   public static File getLearningDir(Context context) { return Companion.getLearningDir(context); }
   public static String getAlignmentType(LearnActivityObj learnAct) { return Companion.getAlignmentType(learnAct); }
   public static ArrayList<String> getLowerCaseLetters() { return lowerCaseLetters; }
   public static ArrayList<String> getNumbers() { return numbers; }
   public static ArrayList<String> getUpperCaseLetters() { return upperCaseLetters; }

   /**
    * Companion has a private constructor, so the only instance is the static Companion field.
    */
   public static final class Companion {
      private Companion() {
      }

      // Maps an activity to its crop alignment; letters are placed by the band they occupy
      // (capitals and ascenders at the top, descenders at the bottom, the rest in the middle).
      public final String getAlignmentType(LearnActivityObj learnAct) {
         // A null activity or a null type gives the empty tag.
         String type;
         if (learnAct != null) {
            type = learnAct.getType();
         } else {
            type = null;
         }

         if (type == null) {
            return "";
         }

         // Only ALPHABET activities go on to inspect the tracing object. NUMBER and SHAPE map
         // straight to their own tags, and every other type gets the empty tag.
         switch (type) {
            case "NUMBER":
               return "FOR_NUM";
            case "SHAPE":
               return "FOR_SHAPE";
            case "ALPHABET":
               break;
            default:
               return "";
         }

         // Only the first character counts, so "apple" maps to MID and "Ball" maps to TOP. A null
         // or empty tracing object gives the empty tag.
         String firstChar = null;
         String tracingObject = learnAct.getTracingObject();
         if (tracingObject != null) {
            Character character = StringsKt.firstOrNull(tracingObject);
            if (character != null) {
               firstChar = character.toString();
            }
         }

         if (firstChar == null) {
            return "";
         }

         // Matching is case-sensitive, and characters outside A-Z and a-z, such as digits, fall
         // through to the empty tag.
         switch (firstChar) {
            case "A":
            case "B":
            case "C":
            case "D":
            case "E":
            case "F":
            case "G":
            case "H":
            case "I":
            case "J":
            case "K":
            case "L":
            case "M":
            case "N":
            case "O":
            case "P":
            case "Q":
            case "R":
            case "S":
            case "T":
            case "U":
            case "V":
            case "W":
            case "X":
            case "Y":
            case "Z":
            case "b":
            case "d":
            case "f":
            case "h":
            case "k":
            case "l":
               return "TOP";
            case "g":
            case "p":
            case "q":
            case "y":
               return "BOTTOM";
            // i, j and t each get a dedicated tag with its own offsets in getCropValue.
            case "i":
               return "FOR_I";
            case "j":
               return "FOR_J";
            case "t":
               return "FOR_T";
            case "a":
            case "c":
            case "e":
            case "m":
            case "n":
            case "o":
            case "r":
            case "s":
            case "u":
            case "v":
            case "w":
            case "x":
            case "z":
               return "MID";
            default:
               return "";
         }
      }

      /**
       * These getters expose the shared function values built in the static initializer.
       */
      public final Function2<String, Integer, Pair<Float, Float>> getGetCropValue() {
         return LearningManager.getCropValue;
      }

      public final Function1<LActTracingObj, Integer> getGetTracingAudio() {
         return LearningManager.getTracingAudio;
      }

      public final File getLearningDir(Context context) {
         // The folder sits under AppFileManager's root path and is created with mkdirs, including
         // any missing parents, when it is absent. The same File is returned either way.
         File file = new File(AppFileManager.getInstance().getAppRootPath(context), "Activities");
         if (!file.exists()) {
            file.mkdirs();
         }

         return file;
      }

      public final ArrayList<String> getLowerCaseLetters() {
         return LearningManager.lowerCaseLetters;
      }

      public final ArrayList<String> getNumbers() {
         return LearningManager.numbers;
      }

      public final ArrayList<String> getUpperCaseLetters() {
         return LearningManager.upperCaseLetters;
      }

      // Blending stays enabled only for the names listed here.
      public final boolean isBlendDisabled(String name) {
         // A null name skips the list and so counts as disabled. Matching is exact and
         // case-sensitive, so "A" or "Shark" also returns true.
         if (name != null) {
            switch (name) {
               case "2":
               case "6":
               case "a":
               case "e":
               case "h":
               case "r":
               case "w":
               case "z":
               case "shark":
               case "m":
               case "n":
               case "t":
               case "u":
                  return false;
               default:
                  break;
            }
         }

         return true;
      }
   }
}
