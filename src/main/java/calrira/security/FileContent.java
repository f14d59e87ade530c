package calrira.security;

import java.io.File;

public class FileContent extends NamedNode implements Permission {
   public static final String FILE_PREFIX = "File:";
   public FileContent(File file) {
      super(FILE_PREFIX + file.getAbsolutePath());
   }

}
