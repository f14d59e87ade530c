package calrira.security;

public class ReadCollection extends CollectionBase implements PermissionCollection {
   private static final String FILE_URL_NAME = "ReadCollection";

   public static final ReadCollection INSTANCE = new ReadCollection();
   
   private ReadCollection() { }

   public boolean matches(Target p) {
      // Every URL read, file: and network alike, is in this collection.
      if (p.getName().startsWith(ReadUrlPermission.URL_PREFIX))
         return true;
      else
         return false;
   }

   public String getName() {
      return FILE_URL_NAME;
   }
}
