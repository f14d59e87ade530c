/*
 * A permission named "File:" plus the file's absolute path, with relative paths resolved against
 * the working directory.
 */
package calrira.security;

import java.io.File;

public class WriteFilePermission extends NamedNode implements Permission {
   public static final String FILE_PREFIX = "File:";
   public WriteFilePermission(File file) {
      super(FILE_PREFIX + file.getAbsolutePath());
   }

}
