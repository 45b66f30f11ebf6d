/*
 * A File that also caches its display name, a size and an icon resource picked from the name; kind
 * tells plain files from root entries.
 */
package run.brief.util.explore;

import java.io.File;

import run.brief.util.FileTypes;

public class ExploreFile extends File {
  public int kind = 0; // 0 = file, 1 = root entry (RootFile)
  public long size;
  public String name;
  public int iconResId;

  public ExploreFile(File pathname) {
    super(pathname.getAbsolutePath());
    name = getName();
    iconResId = FileTypes.getIconRes(name);
  }

  public ExploreFile(String path) {
    super(path);
    name = getName();
    iconResId = FileTypes.getIconRes(name);
  }

  public ExploreFile(String path, Integer iconResId) {
    super(path);
    name = getName();
    this.iconResId = iconResId;
  }

  public ExploreFile(String path, Integer iconResId, String parent) {
    // Joins parent and path with the separator but names the entry by path alone: a.txt under
    // /sdcard becomes /sdcard/a.txt, named a.txt.
    super(parent + separator + path);
    name = path;
    this.iconResId = iconResId;
  }

  public String toString() {
    return getAbsolutePath();
  }

}
