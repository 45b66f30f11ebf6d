/*
 * Holds a file's attributes in a JsonSettings map under short keys ("id", "fn", "fp", "cat",
 * "size", "type", "modified" and, for one constructor, "isf") and rebuilds the full path from
 * folder and name.
 */
package run.brief.util.explore;

import java.io.File;

import run.brief.model.BaseModel;
import run.brief.util.json.JsonSettings;

public class FileRecord extends BaseModel {


   /**
    * Kept as a plain field and not stored in data; defaults to 1.
    */
   public int level = 1;


   public FileRecord(long _id, String _fileName, String _filePath, int _fileCategory, long _fileSize, int _fileType, long _modifiedDate) {
      data = new JsonSettings();
      data.putNumber("id", _id);
      data.put("fn", _fileName);
      data.put("fp", _filePath);
      data.putNumber("cat", _fileCategory);
      data.putNumber("size", _fileSize);
      data.putNumber("type", _fileType);
      data.putNumber("modified", _modifiedDate);
   }

   /**
    * Same as the first constructor, plus the folder flag stored under "isf".
    */
   public FileRecord(long _id, String _fileName, String _filePath, int _fileCategory, long _fileSize,
                     int _fileType, long _modifiedDate, int isFolder) {
      data = new JsonSettings();
      data.putNumber("id", _id);
      data.put("fn", _fileName);
      data.put("fp", _filePath);
      data.putNumber("cat", _fileCategory);
      data.putNumber("size", _fileSize);
      data.putNumber("type", _fileType);
      data.putNumber("modified", _modifiedDate);
      data.putNumber("isf", isFolder);
   }

   /**
    * Stores only the name and the folder; every other key stays unset.
    */
   public FileRecord(String _archiveName, String _filePath) {
      data = new JsonSettings();
      data.put("fn", _archiveName);
      data.put("fp", _filePath);
   }


   /**
    * Joins folder and name with the platform separator, e.g. "/sdcard/a" and "b.zip" give
    * "/sdcard/a/b.zip".
    */
   public String getFullPath() {
      return getString("fp") + java.io.File.separator + getString("fn");
   }


   /**
    * Builds the same joined path and wraps it in a new ExploreFile on every call.
    */
   public ExploreFile getFile() {
      return new ExploreFile(getString("fp") + File.separator + getString("fn"));
   }
}
