/*
 * A named ArrayList of strings that adds no members of its own.
 */
package run.brief.util.data;

import java.util.ArrayList;

public class StringList extends ArrayList<String> {
}
