/*
 * Root entry: kind 1, a slash-prefixed path and a given size.
 */
package run.brief.util.explore;

public class RootFile extends ExploreFile {
  public String subpath = "/";

  public RootFile(String path, long size) {
    super("/" + path);
    this.kind = 1;
    this.size = size;
  }

}
