/*
 * Moves pack data from the app's old directories into the learning directory, using a bundled
 * migration table that maps each old pack id to a reference id. loadInBackground returns early
 * when none of the four old roots exists or the table fails to parse, and runs the game-pack step
 * only when the plist catalog text is non-empty and the old game root exists. The coloring and
 * game steps parse a catalog, select packs whose old folder or zip is present, move each under its
 * reference id and copy its stored pack key. Both finish in migrationCommonFun, which clears the
 * old root and records the moved ids in a shared preference set. The coloring step reads the first
 * table entry, the free-draw step the second and the game step the last, so the table's entry
 * order matters.
 */
package app.pack.migration;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.learning.manager.LanguageDataLoader;
import com.syvinor.kidsongslcv.learning.manager.LearningManager;
import com.syvinor.kidsongslcv.learning.model.CBPack;
import com.syvinor.kidsongslcv.learning.model.CBPackRef;
import com.syvinor.kidsongslcv.learning.model.GamePack;
import com.syvinor.kidsongslcv.learning.model.GamePackRef;
import com.syvinor.kidsongslcv.learning.model.LearningMigration;
import com.syvinor.kidsongslcv.utility.PreferenceData;

import app.core.AppFileManager;
import app.log.Logger;

import com.google.gson.Gson;

import kotlin.Unit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * As an AsyncTaskLoader its work in loadInBackground runs off the main thread; every path through
 * it returns an empty string or throws, so only the disk and preference changes carry meaning.
 */
public final class PackMigrationLoader extends AsyncTaskLoader<Object> {
   public static final int ID = 200;
   public static final String TAG = "PackMigrationLoader";
   /**
    * Companion declares nothing but a private constructor, so this shared instance holds no state.
    */
   public static final PackMigrationLoader.Companion Companion = new PackMigrationLoader.Companion();

   public PackMigrationLoader(Context context) {
      super(context);
   }

   /**
    * Works in two independent passes over the coloring catalog parsed from json: first the
    * saved-coloring folders, then the downloaded packs in the color pack root. The first pass runs
    * only when the saved-coloring root is a directory. The second returns early, without calling
    * migrationCommonFun, when the color pack root is missing or empty or no catalog pack matches,
    * and in those cases that root stays on disk.
    */
   private final void migrateCBPack(String json, LearningMigration migration) throws IOException {
      CBPackRef ref = new Gson().fromJson(json, CBPackRef.class);
      File savedColoringRootDirectory = AppFileManager.getInstance().getSavedColoringRootDirectory(this.getContext());
      CharSequence savedColoringPath = savedColoringRootDirectory.toString();
      if (savedColoringPath.length() > 0 && savedColoringRootDirectory.isDirectory()) {
         String[] oldDirList = savedColoringRootDirectory.list();
         // Coloring packs that still have a saved-coloring folder in the old location
         ArrayList<CBPack> oldPacks = new ArrayList<>();
         for (CBPack pack : ref.getColoringBook().getCBPacks()) {
            // Exact match: a pack counts only when a child of the saved-coloring root has exactly
            // its packUrl as its name.
            if (Arrays.asList(oldDirList).contains(pack.getPackUrl())) {
               oldPacks.add(pack);
            }
         }

         Logger.info("mFilterOldList ", " mFilterOldList  " + oldPacks.size() + " " + oldPacks + " ");
         Collection<Object> results = new ArrayList<>(oldPacks.size());
         for (CBPack pack : oldPacks) {
            ArrayList<LearningMigration.LearningMigration.Pack> matchingPacks = new ArrayList<>();
            // Looks the pack up in the first migration entry by comparing the entry's packId with
            // the catalog packUrl; Objects.equals lets a null on either side compare without
            // throwing.
            for (LearningMigration.LearningMigration.Pack migrationPack : ((LearningMigration.LearningMigration) migration.getLearningMigration().get(0)).getPacks()) {
               if (Objects.equals(migrationPack.getPackId(), pack.getPackUrl())) {
                  matchingPacks.add(migrationPack);
               }
            }

            // With no table entry for this packUrl, matchingPacks is empty and get(0) throws
            // IndexOutOfBoundsException, which stops the migration of every later pack; with
            // duplicate entries only the first is used.
            String packId = ((LearningMigration.LearningMigration.Pack) matchingPacks.get(0)).getPackId();
            String referenceId = ((LearningMigration.LearningMigration.Pack) matchingPacks.get(0)).getReferenceId();
            Logger.verbose("mFilterOldList olddat  ", "->" + matchingPacks + ",  " + ((LearningMigration.LearningMigration.Pack) matchingPacks.get(0)).getReferenceId() + ", " + ((LearningMigration.LearningMigration.Pack) matchingPacks.get(0)).getReferenceId() + ",  " + pack.getPackUrl() + " ");
            String separator = File.separator;
            File oldPackDir = new File(AppFileManager.getInstance().getSavedColoringRootDirectory(this.getContext()).toString() + separator + packId);
            Logger.verbose("mFilterOldList old ", "->" + AppFileManager.getInstance().getSavedColoringRootDirectory(this.getContext()) + separator + packId + " , rename to ->" + AppFileManager.getInstance().getCurrentColoringRootDirectory(this.getContext(), referenceId));
            String savedColoringDir = String.valueOf(AppFileManager.getInstance().getSavedColoringRootDirectory(this.getContext()));
            LearningManager.Companion learningManager = LearningManager.Companion;
            Logger.verbose("mFilterOldList old ", "->" + savedColoringDir + separator + packId + " , rename to ->" + learningManager.getLearningDir(this.getContext()) + separator + referenceId + separator + "saved");
            // A three-step move: the old folder is renamed to the current coloring root for the
            // reference id, copied into learningDir/referenceId/saved, then the renamed folder is
            // removed. If the rename fails the pack is skipped and its folder stays. For packId
            // "animals" and referenceId "r7", the saved-coloring root's animals folder ends up as
            // learningDir/r7/saved.
            if (oldPackDir.isDirectory() && oldPackDir.renameTo(AppFileManager.getInstance().getCurrentColoringRootDirectory(this.getContext(), separator + referenceId))) {
               AppFileManager fileManager = AppFileManager.getInstance();
               File currentColoringRootDirectory = AppFileManager.getInstance().getCurrentColoringRootDirectory(this.getContext(), separator + referenceId);
               fileManager.copyDirectory(currentColoringRootDirectory, new File(learningManager.getLearningDir(this.getContext()).toString() + separator + referenceId + separator + "saved"));
               AppFileManager.removeDirectory(AppFileManager.getInstance().getCurrentColoringRootDirectory(this.getContext(), separator + referenceId));
            }

            results.add(Unit.INSTANCE);
         }
      }

      // Runs whether or not the first pass found anything.
      File colorPackDir = AppFileManager.getInstance().getColorPackDir(this.getContext());
      if (!colorPackDir.isDirectory()) {
         return;
      }

      String[] oldUserClrPackDirList = colorPackDir.list();
      // An empty root returns here before migrationCommonFun, so it is not deleted.
      if (oldUserClrPackDirList.length == 0) {
         return;
      }

      Logger.verbose("ClrpackDir", "oldUserClrPackDirList ->" + Arrays.asList(oldUserClrPackDirList));
      // Coloring packs downloaded by the user into the old pack directory
      ArrayList<CBPack> downloadedPacks = new ArrayList<>();
      for (CBPack pack : ref.getColoringBook().getCBPacks()) {
         String packUrl = pack.getPackUrl();
         Collection<String> matchingDirs = new ArrayList<>();
         for (String dirName : oldUserClrPackDirList) {
            boolean matches;
            // Prefix match, so a folder "animals" and an archive "animals.zip" both select the
            // pack with packUrl "animals", and a packUrl "anim" would select it too. Empty names
            // never match.
            if (dirName.toString().length() > 0) {
               matches = dirName.startsWith(packUrl);
            } else {
               matches = false;
            }

            if (matches) {
               matchingDirs.add(dirName);
            }
         }

         if (!matchingDirs.isEmpty()) {
            downloadedPacks.add(pack);
         }
      }

      Logger.verbose("ClrpackDir", "mOldUserDownloadClrPackFilterList ->" + downloadedPacks);
      if (downloadedPacks.isEmpty()) {
         return;
      }

      ArrayList<String> migratedIds = new ArrayList<>();
      String type = ((LearningMigration.LearningMigration) migration.getLearningMigration().get(0)).getType();
      Collection<Object> results = new ArrayList<>(downloadedPacks.size());
      for (CBPack pack : downloadedPacks) {
         ArrayList<LearningMigration.LearningMigration.Pack> matchingPacks = new ArrayList<>();
         for (LearningMigration.LearningMigration.Pack migrationPack : ((LearningMigration.LearningMigration) migration.getLearningMigration().get(0)).getPacks()) {
            if (Objects.equals(migrationPack.getPackId(), pack.getPackUrl())) {
               matchingPacks.add(migrationPack);
            }
         }

         String packId = ((LearningMigration.LearningMigration.Pack) matchingPacks.get(0)).getPackId();
         String referenceId = ((LearningMigration.LearningMigration.Pack) matchingPacks.get(0)).getReferenceId();
         Logger.verbose("ClrpackDir gameRefData  ", "->" + matchingPacks + ",  " + ((LearningMigration.LearningMigration.Pack) matchingPacks.get(0)).getReferenceId() + ", " + ((LearningMigration.LearningMigration.Pack) matchingPacks.get(0)).getPackId() + ",  " + pack.getPackUrl() + " ");
         String separator = File.separator;
         File packDir = new File(AppFileManager.getInstance().getColorPackDir(this.getContext()).toString() + separator + packId);
         File packZip = new File(AppFileManager.getInstance().getColorPackDir(this.getContext()).toString() + separator + packId + ".zip");
         String colorPackPath = String.valueOf(AppFileManager.getInstance().getColorPackDir(this.getContext()));
         LearningManager.Companion learningManager = LearningManager.Companion;
         Logger.verbose("ClrpackDir Folder ", "->" + colorPackPath + separator + packId + " , rename to ->" + learningManager.getLearningDir(this.getContext()) + separator + type + separator + referenceId);
         // A folder wins over a zip with the same id. The folder is first renamed inside the color
         // pack root to the reference id and copied to learningDir/referenceId, leaving the
         // renamed copy to go with the root in migrationCommonFun; the zip is renamed straight
         // into the learning directory as referenceId.zip.
         if (packDir.isDirectory()) {
            if (packDir.renameTo(new File(AppFileManager.getInstance().getColorPackDir(this.getContext()).toString() + separator + referenceId))) {
               AppFileManager fileManager = AppFileManager.getInstance();
               File renamedDir = new File(AppFileManager.getInstance().getColorPackDir(this.getContext()).toString() + separator + referenceId);
               fileManager.copyDirectory(renamedDir, new File(learningManager.getLearningDir(this.getContext()).toString() + separator + referenceId));
               // The stored pack key moves from the title-based key "<packTitle>-%-pack_key" to
               // "<referenceId>-%-pack_key". Coloring packs use the title here, while game
               // packs use the pack id.
               PreferenceData.getInstance().setData(referenceId + "-%-pack_key", PreferenceData.getInstance().getData(pack.getPackTitle() + "-%-pack_key"));
               // An id is recorded only after a successful rename and copy, so a pack whose rename
               // returns false never reaches the activity items.
               migratedIds.add(referenceId);
            }
         } else if (packZip.isFile()) {
            if (packZip.renameTo(new File(learningManager.getLearningDir(this.getContext()).toString() + separator + referenceId + ".zip"))) {
               PreferenceData.getInstance().setData(referenceId + "-%-pack_key", PreferenceData.getInstance().getData(pack.getPackTitle() + "-%-pack_key"));
               migratedIds.add(referenceId);
            }
         }

         results.add(Unit.INSTANCE);
      }

      // Reached whenever at least one pack matched, even if every rename failed, so the root can
      // still be removed while the id list is empty.
      this.migrationCommonFun(colorPackDir, migratedIds);
   }

   /**
    * Copies the whole saved-drawing folder into learningDir/<id>, taking the id from the second
    * migration entry, then removes the source. A table with fewer than two entries makes get(1)
    * throw IndexOutOfBoundsException; nothing happens when the folder is absent.
    */
   private final void migrateFreeDraw(LearningMigration migration) throws IOException {
      String id = ((LearningMigration.LearningMigration) migration.getLearningMigration().get(1)).getId();
      String savedDrawingPath = AppFileManager.getInstance().getSavedDrawingDir(this.getContext()).toString();
      File savedDrawingDir = new File(savedDrawingPath);
      if (savedDrawingDir.isDirectory()) {
         AppFileManager fileManager = AppFileManager.getInstance();
         LearningManager.Companion learningManager = LearningManager.Companion;
         String targetPath = learningManager.getLearningDir(this.getContext()).toString() + File.separator + id;
         fileManager.copyDirectory(savedDrawingDir, new File(targetPath));
         // Removal comes after the copy, so an IOException from copyDirectory propagates before it
         // and leaves the drawings in place.
         AppFileManager.removeDirectory(savedDrawingDir);
      }
   }

   /**
    * Follows the same flow as the coloring pass over downloaded packs, applied to the game catalog
    * in json and the old game root, but it matches against the last migration entry.
    */
   private final void migrateGamePack(String json, LearningMigration migration) throws IOException {
      GamePackRef ref = new Gson().fromJson(json, GamePackRef.class);
      File gameDir = AppFileManager.getInstance().getGameDir(this.getContext());
      if (!gameDir.isDirectory()) {
         return;
      }

      String[] oldUserGameDirList = gameDir.list();
      if (oldUserGameDirList.length == 0) {
         return;
      }

      Logger.verbose("GamePackDir", "oldUserClrPackDirList ->" + Arrays.asList(oldUserGameDirList));
      // Game packs downloaded by the user into the old game directory
      ArrayList<GamePack> downloadedPacks = new ArrayList<>();
      for (GamePack pack : ref.getGame().getGamePacks()) {
         String packUrl = pack.getPackUrl();
         Collection<String> matchingDirs = new ArrayList<>();
         for (String dirName : oldUserGameDirList) {
            boolean matches;
            if (dirName.toString().length() > 0) {
               matches = dirName.startsWith(packUrl);
            } else {
               matches = false;
            }

            if (matches) {
               matchingDirs.add(dirName);
            }
         }

         if (!matchingDirs.isEmpty()) {
            downloadedPacks.add(pack);
         }
      }

      Logger.verbose("GamePackDir", "mOldUserDownloadClrPackFilterList ->" + downloadedPacks);
      if (downloadedPacks.isEmpty()) {
         return;
      }

      ArrayList<String> migratedIds = new ArrayList<>();
      Collection<Object> results = new ArrayList<>(downloadedPacks.size());
      for (GamePack pack : downloadedPacks) {
         ArrayList<LearningMigration.LearningMigration.Pack> matchingPacks = new ArrayList<>();
         // The last entry is reached through size() - 1, so any number of entries may precede it;
         // an empty table makes this get(-1) throw IndexOutOfBoundsException.
         for (LearningMigration.LearningMigration.Pack migrationPack : ((LearningMigration.LearningMigration) migration.getLearningMigration().get(migration.getLearningMigration().size() - 1)).getPacks()) {
            if (Objects.equals(migrationPack.getPackId(), pack.getPackUrl())) {
               matchingPacks.add(migrationPack);
            }
         }

         // As in the coloring pass, a catalog pack with no table entry throws here and ends the
         // rest of the game migration.
         String packId = ((LearningMigration.LearningMigration.Pack) matchingPacks.get(0)).getPackId();
         String referenceId = ((LearningMigration.LearningMigration.Pack) matchingPacks.get(0)).getReferenceId();
         Logger.verbose("GamePackDir gameRefData  ", "->" + matchingPacks + ",  " + ((LearningMigration.LearningMigration.Pack) matchingPacks.get(0)).getReferenceId() + ", " + ((LearningMigration.LearningMigration.Pack) matchingPacks.get(0)).getPackId() + ",  " + pack.getPackUrl() + " ");
         String separator = File.separator;
         File packDir = new File(AppFileManager.getInstance().getGameDir(this.getContext()).toString() + separator + packId);
         File packZip = new File(AppFileManager.getInstance().getGameDir(this.getContext()).toString() + separator + packId + ".zip");
         String gamePath = String.valueOf(AppFileManager.getInstance().getGameDir(this.getContext()));
         LearningManager.Companion learningManager = LearningManager.Companion;
         Logger.verbose("GamePackDir Folder ", "->" + gamePath + separator + packId + " , rename to ->" + learningManager.getLearningDir(this.getContext()));
         // Example: packUrl "animals" maps to referenceId "r7"; gameDir/animals becomes
         // gameDir/r7, is copied to learningDir/r7, and "r7-%-pack_key" receives the value stored
         // under the catalog pack's id. Without that folder, gameDir/animals.zip is renamed to
         // learningDir/r7.zip instead.
         if (packDir.isDirectory()) {
            if (packDir.renameTo(new File(AppFileManager.getInstance().getGameDir(this.getContext()).toString() + separator + referenceId))) {
               String renamedGamePath = String.valueOf(AppFileManager.getInstance().getGameDir(this.getContext()));
               Logger.verbose("GamePackDir Folder renamed success ", "->" + renamedGamePath + separator + referenceId + " , rename to ->" + learningManager.getLearningDir(this.getContext()));
               AppFileManager fileManager = AppFileManager.getInstance();
               File renamedDir = new File(AppFileManager.getInstance().getGameDir(this.getContext()).toString() + separator + referenceId);
               fileManager.copyDirectory(renamedDir, new File(learningManager.getLearningDir(this.getContext()).toString() + separator + referenceId));
               // Game pack keys are looked up as "<packId>-%-pack_key", where packId is the
               // catalog pack's own id and not the migration entry's. The key moves to
               // "<referenceId>-%-pack_key": the bare id holds the activity's download record.
               PreferenceData.getInstance().setData(referenceId + "-%-pack_key", PreferenceData.getInstance().getData(pack.getPackId() + "-%-pack_key"));
               migratedIds.add(referenceId);
            }
         } else if (packZip.isFile()) {
            if (packZip.renameTo(new File(learningManager.getLearningDir(this.getContext()).toString() + separator + referenceId + ".zip"))) {
               learningManager.getLearningDir(this.getContext());
               PreferenceData.getInstance().setData(referenceId + "-%-pack_key", PreferenceData.getInstance().getData(pack.getPackId() + "-%-pack_key"));
               migratedIds.add(referenceId);
            }
         }

         results.add(Unit.INSTANCE);
      }

      this.migrationCommonFun(gameDir, migratedIds);
   }

   // Removes the old directory once the learning dir exists and records the migrated pack ids.
   private final void migrationCommonFun(File oldDir, ArrayList<String> migratedIds) {
      LearningManager.Companion learningManager = LearningManager.Companion;
      // Deletion depends only on the learning directory existing, not on how many packs moved, so
      // anything left in oldDir is removed along with the migrated copies.
      if (learningManager.getLearningDir(this.getContext()).isDirectory()) {
         AppFileManager.removeDirectory(oldDir);
      }

      // Skips the preference write entirely when nothing moved.
      if (!migratedIds.isEmpty()) {
         // Reads the stored set with an empty default, adds the ids and writes it back; since it
         // is a Set, ids already present are not duplicated.
         Set<String> activityItems = PreferenceData.getInstance().getStringSet("learning_child_activity_items", new HashSet<>());
         activityItems.addAll(migratedIds);
         PreferenceData.getInstance().setStringSet("learning_child_activity_items", activityItems);
      }
   }

   @Override
   public Object loadInBackground() {
      // These paths serve only the existence checks below; the migrate methods resolve their roots
      // again through their own AppFileManager getters.
      File gameSavedDir = new File(AppFileManager.getInstance().getAppRootPath(this.getContext(), AppFileManager.getInstance().mGameDir));
      File colorPackDir = new File(AppFileManager.getInstance().getAppRootPath(this.getContext(), AppFileManager.getInstance().mColorPackDir));
      File savedColoringDir = new File(AppFileManager.getInstance().getAppRootPath(this.getContext(), AppFileManager.getInstance().CB_SavedColoring));
      File savedDrawingDir = new File(AppFileManager.getInstance().getAppRootPath(this.getContext(), AppFileManager.getInstance().CB_SavedDrawing));
      Logger.verbose("PackMigrationLoader", "gameSavedPath:: " + gameSavedDir);
      Logger.verbose("PackMigrationLoader", "cbPath:: " + colorPackDir);
      Logger.verbose("PackMigrationLoader", "cbSavedPath:: " + savedColoringDir);
      Logger.verbose("PackMigrationLoader", "freeDrawSavedPath:: " + savedDrawingDir);
      // Returns before reading the table when no old root exists, so no migration work is done in
      // that case.
      if (!gameSavedDir.exists() && !colorPackDir.exists() && !savedColoringDir.exists() && !savedDrawingDir.exists()) {
         return "";
      }

      // Parses the migration table from the bundled raw resource; a null result, as Gson gives for
      // empty JSON text, also ends the load.
      LearningMigration migration = new Gson().fromJson(LanguageDataLoader.INSTANCE.loadJSONFromRaw(this.getContext(), R.raw.learning_migration), LearningMigration.class);
      if (migration == null) {
         return "";
      }

      String plistData = AppFileManager.getInstance().readPlistDataFromFile(this.getContext(), AppFileManager.getInstance().mPlistFileName);
      // The game step needs non-empty catalog text from the plist file and an existing old game
      // root; otherwise it is skipped and the method still returns an empty string.
      if (plistData != null && plistData.length() != 0 && gameSavedDir.exists()) {
         try {
            this.migrateGamePack(plistData, migration);
         } catch (IOException e) {
            // An IOException from copying is rethrown unchecked, so the load fails instead of
            // returning, while files already moved stay where they were moved.
            throw new RuntimeException(e);
         }
      }

      return "";
   }

   public static final class Companion {
      private Companion() {
      }
   }
}
