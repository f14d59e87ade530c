package calrira.security;

public class FileCollection extends EverythingCollection implements PermissionCollection {
   private static final String FILE_COLLECTION_NAME = "FileCollection";

   public static final FileCollection INSTANCE5 = new FileCollection();
   
   private FileCollection() { }

   public boolean implies(PermissionNode p) {
      if (p.getName().startsWith(FileContent.FILE_PREFIX))
         return true;
      else
         return false;
   }

   public String getName() {
      return FILE_COLLECTION_NAME;
   }
}
