/*
 * Defines a single shared permission collection that claims every target whose name starts with
 * the write-file permission prefix; the private constructor keeps other classes from creating
 * more.
 */
package calrira.security;

public class FileWriteCollection extends CollectionBase implements PermissionCollection {
   private static final String FILE_COLLECTION_NAME = "FileWriteCollection";

   public static final FileWriteCollection INSTANCE = new FileWriteCollection();
   
   private FileWriteCollection() { }

   public boolean matches(Target p) {
      if (p.getName().startsWith(WriteFilePermission.FILE_PREFIX))
         return true;
      else
         return false;
   }

   public String getName() {
      return FILE_COLLECTION_NAME;
   }
}
