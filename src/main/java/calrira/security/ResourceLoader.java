package calrira.security;

import calrira.expr.EvaluationException2;
import calrira.userclass.ObjectValue;

import java.io.File;
import java.net.URL;

public interface ResourceLoader {
   public void loadUrl(URL url)
      throws EvaluationException2;
   public void reload()
      throws EvaluationException2;
   public void loadDefaults()
      throws EvaluationException2;
   public void loadNamed(String resourceName)
      throws EvaluationException2;
   public void loadPath(String path)
      throws EvaluationException2;
   public void loadScope(String resourceName)
      throws EvaluationException2;
   public void loadObject(ObjectValue resource, String path)
      throws EvaluationException2;
   public void loadObjectPath(ObjectValue resource, String path)
      throws EvaluationException2;
   public void flush()
      throws EvaluationException2;
   public void open()
      throws EvaluationException2;
   public void close()
      throws EvaluationException2;
   public void loadFile(File file)
      throws EvaluationException2;
   public void clear()
      throws EvaluationException2;
   public void removeNamed(String resourceName)
      throws EvaluationException2;
   public void getStatus()
      throws EvaluationException2;
   public void commit()
      throws EvaluationException2;
   public void bind(String resourceName, String serviceName)
      throws EvaluationException2;
}
