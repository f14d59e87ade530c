package calrira.security;

public class FileUrlCollection extends EverythingCollection implements PermissionCollection {
   private static final String FILE_URL_NAME = "FileURLCollection";

   public static final FileUrlCollection INSTANCE4 = new FileUrlCollection();
   
   private FileUrlCollection() { }

   public boolean implies(PermissionNode p) {
      if (p.getName().startsWith("URL:file"))
         return true;
      else
         return false;
   }

   public String getName() {
      return FILE_URL_NAME;
   }
}
