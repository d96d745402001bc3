/*
 * Keeps one shared in-memory index of packs: PackInfo by pack id, a display-name map, the ids
 * seen, downloaded pack names, an asset map and a resource folder. Code reaches it through
 * getInstance, which creates it lazily. setNull swaps in a fresh empty registry, while
 * clearInstance only drops the reference so that the next getInstance builds a new one. Nothing is
 * persisted, so all contents are lost when the instance is replaced.
 */
package com.syvinor.kidsongslcv.coloringbook.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PackRegistry {

   private static PackRegistry mInstance = null;

   /* Other Properties */
   private LinkedHashMap<String, PackInfo> mPackPropertyMap;
   private ArrayList<String> mDownloadedPackList, mPackIdList;
   private LinkedHashMap<String, String> mPackPropertyDisplayNameMap;
   private String mResourceFolder;
   private LinkedHashMap<String , String > mAssetsPropertyMap;
   /**
    * The constructor is public, so a caller can also build a separate registry that getInstance
    * never returns.
    */
   public PackRegistry() {

      mPackPropertyMap = new LinkedHashMap<>();
      mDownloadedPackList = new ArrayList<>();
      mPackIdList = new ArrayList<>();
      mPackPropertyDisplayNameMap = new LinkedHashMap<>();
      mAssetsPropertyMap = new LinkedHashMap<>();
   }

   public static synchronized void setNull() {
      if (mInstance != null) {
         mInstance = null;
      }
      mInstance = new PackRegistry();
   }

   public static synchronized PackRegistry getInstance() {
      if (PackRegistry.mInstance == null) {
         PackRegistry.mInstance = new PackRegistry();
      }
      return PackRegistry.mInstance;
   }
   /**
    * Any reference a caller already holds keeps pointing at the old data after this.
    */
   public void clearInstance() {
      if (mInstance == null) {
         return;
      } else {
         mInstance = null;
      }
   }

   /* Getters */
   //////////////////////////////// Getters ////////////////////////////////

   /* Pack Property List */
   public PackInfo getPackPropertyList(String packID) {
      return mPackPropertyMap.get(packID);
   }

   /**
    * Per putPackPropertyDisplayNameMap, the map is keyed by display name and holds pack ids, so
    * the argument is matched against display names.
    */
   public String getPackPropertyDisplayNameMap(String packID) {
      return mPackPropertyDisplayNameMap.get(packID);
   }

   /* Downloaded Pack List */
   public ArrayList<String> getDownloadedPackList() {
      // Returns the stored list itself, so changes made by the caller show up in the registry.
      return mDownloadedPackList;
   }

   /* Pack ID List */
   public ArrayList<String> getmPackIdList() {
      return mPackIdList;
   }

   /* Resource Folder */
   public String getResourceFolder() {
      return mResourceFolder;
   }
   public LinkedHashMap<String , String> getmAssetsPropertyMap(){return mAssetsPropertyMap;}

   /* Setters */
   //////////////////////////////// Setters ////////////////////////////////

   /* Pack Property List */
   public void setPackPropertyList(String packID, PackInfo packProperty) {
      mPackPropertyMap.put(packID, packProperty);
   }

   public void putPackPropertyDisplayNameMap(String displayName, String packID) {
      mPackPropertyDisplayNameMap.put(displayName, packID);
   }

   /* Downloaded Pack List */
   public void setDownloadedPackList(ArrayList<String> downloadedPackList) {
      mDownloadedPackList = downloadedPackList;
   }

   public void addDownloadedPackList(String packName){
      mDownloadedPackList.add(packName);
   }

   /*AssetsPropertyMap*/
   public void setmAssetsPropertyMap(LinkedHashMap<String , String> assetsPropertyMap){mAssetsPropertyMap = assetsPropertyMap;}

   /* Pack ID List */

   public void setPackIdList(String packID) {
      // Skips ids already present, so each id appears once in insertion order; the check scans the
      // whole list.
      if (!mPackIdList.contains(packID)) {
         mPackIdList.add(packID);
      }
   }

   /* Resource Folder */
   public void setResourceFolder(String resourceFolder) {
      mResourceFolder = resourceFolder;
   }
}
