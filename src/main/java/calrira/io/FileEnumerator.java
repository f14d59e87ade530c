/*
 * Enumerates files beneath a starting path, breadth-first, using two FIFO queues. Queued files are
 * handed out before the next directory is listed. The constructor canonicalizes the start, checks
 * its URL with the security helper, queues it and advances to the first file. Each nextFile then
 * returns that file and advances again. The first directory met is always listed, later
 * subdirectories are queued only when recursive is true, and directories are never returned.
 */
package calrira.io;

import calrira.expr.Environment;
import calrira.expr.EvaluationException2;

import java.io.File;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Class used for enumerating thru the files under a given directory, 
 * or in a subdirectory thereof.
 */

public class FileEnumerator implements java.util.Enumeration
{
	private boolean recursive;
	private File currentDirectory;
	private Vector pendingDirectories = null;
	private Vector pendingFiles = new Vector();
	private File currentFile = null;
	public FileEnumerator(String filename, boolean recursive, Environment env)
			throws java.io.IOException, EvaluationException2 {
		this(new File(filename), recursive, env);
	}         
	
	public FileEnumerator(File startingDirectory, boolean recursive, Environment env)
			throws java.io.IOException, EvaluationException2 {
		this.recursive = recursive;
		// The canonical form removes "." and ".." segments before the read check, so the check
		// sees the resolved location.
		File cd = new File(startingDirectory.getCanonicalPath());
		env.getSecurityHelper().checkReadUrl(cd.toURL());
		currentDirectory = cd;
		addFile(cd);
		advance();
	}
	
	public boolean hasMoreElements()
	{
		// A null current file marks the end; advance leaves it null once both queues are empty.
		return currentFile != null;
	}
	
	public File nextFile() throws NoSuchElementException
	{
		if (currentFile != null) {
			File result = currentFile;
			advance();
			return result;
		}
		
		throw new NoSuchElementException("FileEnumeration.nextElement called when hasMoreElements would have returned false.");
		
	}
	
	public void advance()
	{
		// The loop keeps going while no file is found and work remains. An empty directory, or one
		// holding only subdirectories, yields no file, so the next pending directory is listed.
		currentFile = null;
		do {
			if (pendingFiles.size() > 0) {
				currentFile = (File)pendingFiles.elementAt(0);
				pendingFiles.removeElementAt(0);
			} else if (pendingDirectories != null && pendingDirectories.size() > 0) {
				File curDir = (File)pendingDirectories.elementAt(0);
				currentDirectory = curDir;
				pendingDirectories.removeElementAt(0);
				String [] filelist = curDir.list();
				// list() returns null for unreadable directories or on I/O errors, and such
				// directories are skipped.
				if (filelist != null) {
					int n = filelist.length;
					for (int i=0; i<n; i++) {
						addFile(new File(currentDirectory, filelist[i]));
					}
				}
			}
		} while ( (currentFile == null) && ((pendingFiles.size() > 0) || 
				(pendingDirectories != null && pendingDirectories.size() > 0)) );
	}
	
	public void addFile(File file)
	{
		if (file.isDirectory()) {
			// A null queue means no directory has been seen yet, so the starting directory is
			// listed even when recursive is false.
			if (pendingDirectories == null) {
				pendingDirectories = new Vector();
				pendingDirectories.addElement(file);
			} else {
				if (recursive)
					pendingDirectories.addElement(file);
			}
		} else {
			pendingFiles.addElement(file);
		}
	}       
	
	public Object nextElement()
	{
		return nextFile();
	}
}
