/*
 * Checks an update site for a newer build, downloads its update.zip into an "update" directory
 * under the server's base path, unpacks it there, and can then trigger installation by pausing and
 * shutting the server down. checkForUpdates and downloadUpdate each fetch and parse update.xml,
 * reject a site whose companyId differs from ProductInfo.patchLevel, and compare revisions
 * numerically. downloadUpdate then runs these steps in order: clean the directory, download,
 * decompress, delete the zip, install. Progress flows through updateStatus, which changes one
 * shared UpdateState in place and hands it to the AdminEventDispatcher. A volatile cancel flag set
 * by cancel() is polled by the copy loops, which throw InterruptedException so downloadUpdate can
 * abort and empty the directory.
 */
package com.evleren.operatorpanel.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Update manager, used to align the current version of the YOUR PRODUCT service to the published build on the 
 * YOUR PRODUCT web site.
 *
 */
public final class UpdateManager 
{
	// private variables
	private AdminEventDispatcher listener = null;
	/**
	 * The single UpdateState instance that every updateStatus call overwrites and sends; getStatus
	 * returns this same object, so holders of it see later changes.
	 */
	private UpdateState status = null;
	private static int bufferSize = 4096;
	/**
	 * Used both as the output buffer size and as the read chunk for each zip entry.
	 */
	private static int decompressBufferSize = 4096;
	/**
	 * Pause in installUpdate between sending INSTALLING and calling shutdown.
	 */
	private static int installDelayMillis = 5000;
	/**
	 * Written by cancel() from another thread and read in the copy loops, hence volatile; cleared
	 * at the start of downloadUpdate and in abort.
	 */
	private volatile boolean cancelled = false;
	
	
	/**
	 * Creates a new instance of the update manager using the specified update listener as a callback.
	 * @param listener A callback mechanism that will be used to report status back to the user.
	 */
	public UpdateManager(AdminEventDispatcher listener)
	{
		// The dispatcher must be non-null, since every status change, errors included, is pushed
		// through it.
		this.listener = listener;
		
		// create a new progress report that will be used to send updates.
		status = new UpdateState(this);
	}
	
	
	/**
	 * Gets the current session information.
	 * @return The current session information.
	 */
	public final UpdateState getStatus()
	{
		return status;
	}
	
	
	/**
	 * Checks the YOUR PRODUCT web site for an update.
	 * If an update is found, automatic installation is enabled and noUpdate is false, the update is downloaded;
	 * otherwise the listener is told whether an update is available.
	 * @param noUpdate If true, a found update is not downloaded automatically.
	 * @return True if an update is available; otherwise, false.
	 */
	public final boolean checkForUpdates(boolean noUpdate)
	{
		// update the status
		updateStatus(UpdateStatus.CHECKING_FOR_UPDATES, "", 0, 0);

		// read the update.xml file.
		UpdateInfo info = null;
		try
		{
			// Any failure fetching or parsing update.xml, including a missing attribute, ends the
			// check with an ERROR status carrying code 0119 and a false result.
			info = readUpdateInfo();
		}
		catch(Exception ex)
		{
			reportError("Exception occurred while reading update info.", ex, "0119");
			return false;
		}
    	
        // verify that the update can be applied to the current product version.
        if (!info.companyId.equals(ProductInfo.patchLevel))
        {
        	// A site whose companyId attribute differs from ProductInfo.patchLevel counts as
        	// incompatible; the text is only logged and the listener sees just code 0119.
        	reportError("Exception occurred while reading update info: Update site is not compatible.", "0119");
            return false;
        }
        
		// determine if this build is newer than the one installed
		String message = "";
		// Newer means a strictly higher numeric revision; the version string only feeds the
		// message, e.g. version "2.1" and revision "305" give "2.1 rev305".
		boolean updateFound = isNewerVersion(info);
		if(updateFound)
		{
			// send a status message.
			message = info.version + " rev" + info.revision;
		}
		
		// With noUpdate false and auto-install on, downloadUpdate re-reads update.xml and, because
		// it receives false, goes on to installUpdate and shutdown; its own statuses replace
		// UPDATE_AVAILABLE.
		if(!noUpdate && updateFound && ServerConfig.settingsLoader.updateSiteAutoInstall)
		{
			// we update!
			downloadUpdate(noUpdate);
		}
		else
		{
			// notify the user of the current status.
			updateStatus(updateFound ? UpdateStatus.UPDATE_AVAILABLE : 
				UpdateStatus.NO_UPDATE_AVAILABLE, message, 0, 0);
		}

		// return whether or not an update is available.
		return updateFound;
	}
	
	
	/**
	 * Downloads and decompresses the update.
	 * @param noDownload If true, the update is not installed automatically after it has been decompressed.
	 * @return True if an update is downloaded; otherwise, false.
	 */
	public final synchronized boolean downloadUpdate(boolean noDownload)
	{
		// Clears a cancel() that arrived before this run, so only cancellations during this
		// download or decompression count; synchronized keeps two runs from working in the
		// directory at once.
		cancelled = false;
		// read the update.xml file.
		UpdateInfo info = null;
		try
		{
			// update.xml is fetched again here, so direct callers get the same compatibility check
			// and error codes as checkForUpdates.
			info = readUpdateInfo();
		}
		catch(Exception ex)
		{
			reportError("Exception occurred while reading update info.", ex, "0119");
			return false;
		}
    	
        // verify that the update can be applied to the current product version.
        if (!info.companyId.equals(ProductInfo.patchLevel))
        {
        	reportError("Exception occurred while reading update info: Update site is not compatible.", "0119");
            return false;
        }
        
        // make sure the update directory exists
        File updateDirectory = new File(ServerConfig.basePath + "update");
        // mkdir creates only the last level, so ServerConfig.basePath must already exist.
        if(!updateDirectory.isDirectory())
		{
			// create the update directory.
        	boolean mkdirResult = updateDirectory.mkdir();
        	if(!mkdirResult)
        	{
        		reportError("Failed to create update directory.", "0119");
    			return false;
        	}			
		}
        
        // clean up the update directory
        cleanUpdateDirectory();

        
		// The directory has just been emptied, so files left by an earlier run do not mix with
		// this one.
		try
		{
			// download the zip file from the pre-determined URL.
			downloadZip();
		}
		catch(InterruptedException iex)
		{
			// cancel() surfaces as InterruptedException from a copy loop; abort clears the flag,
			// empties the directory and reports NONE rather than an error.
			abort();
			return false;
		}
		catch(Exception ex)
		{
			// report the error to the user.
			reportError("Exception occurred while downloading update.", ex, "0120");
			// Other failures leave whatever was written in the directory; the clean step of the
			// next run removes it.
			return false;
		}
		
		
		try
		{
			// decompress the download
			decompressUpdate();
		}
		catch(InterruptedException iex)
		{
			abort();
			return false;
		}
		catch(Exception ex)
		{
			// report the error to the user.
			reportError("Exception occurred while downloading update.", ex, "0120");
			return false;
		}
		
		// remove the update file
		deleteRecursively(new File(ServerConfig.basePath + "update" + File.separatorChar + "update.zip"));
		
		// By here update.zip has been deleted and only the unpacked files remain; installation
		// follows only when noDownload is false and auto-install is enabled.
		if(!noDownload && ServerConfig.settingsLoader.updateSiteAutoInstall)
		{
			installUpdate();
		}
		
		// an update has been found and downloaded/decompressed.
		return true;
	}
	
	
    /**
     * Installs the downloaded update.
     */
    public final void installUpdate()
    {
    	// notify the user of the current status.
		updateStatus(UpdateStatus.INSTALLING, "", 0, 0);
        
        try
        {
            // The pause sits between the INSTALLING notification and shutdown(true); an interrupt
            // only cuts it short and is logged, and shutdown still happens.
            Thread.sleep(installDelayMillis);
        }
        catch (InterruptedException e)
        {
        	DebugLog.logException(e, DebugLog.ERROR_LEVEL);
        }

        // shut down the server
        ISymphonyServer.shutdown(true);
    }

    
	/**
	 * Cancels the current download/decompression process if one is in progress.
	 */
	public final void cancel()
	{
		// Only sets the flag; a running loop notices it after its next buffer is written, so a
		// read that is still blocked delays the cancel.
		cancelled = true;
	}


	/**
	 * Reads the update.xml file.
	 * @return The contents of the update.xml file.
	 */
	private UpdateInfo readUpdateInfo() throws Exception
	{
		// create a new instance of a url object
		URL infoUrl = null;
		BufferedInputStream bufferedInputStream = null;
		
		String version = null;
		String revision = null;
		String companyId = null;
		
		// getBaseUrl always returns a scheme and a trailing slash, so the file name is appended
		// directly.
		infoUrl = new URL(getBaseUrl() + "update.xml");
		
		// create a new XML reader and read the document.
		bufferedInputStream = new BufferedInputStream(infoUrl.openStream());

		// create a new dom parser.
        InputSource inputSource = new InputSource(bufferedInputStream);
        // The three features set below stop the parser from fetching external general entities,
        // external parameter entities or an external DTD, so only the fetched stream is parsed.
        DOMParser domParser = new DOMParser();

        // do not resolve external entities or DTDs
        domParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        domParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        domParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        
        // parse the document
        try
        {
            // On a parse failure the stream is closed before rethrowing; on success it is closed
            // after the attributes are read.
            domParser.parse(inputSource);
        }
        catch (SAXException saxEx)
        {
        	bufferedInputStream.close();
            throw saxEx;
        }
        catch (IOException ex)
        {
        	bufferedInputStream.close();
            throw ex;
        }

        // get the document and extract the update info.
        Document document = domParser.getDocument();
        Element rootElement = document.getDocumentElement();


        // getElementsByTagName searches descendants of the root, so the root itself never matches;
        // only the first UpdateInfo element is used and any others are ignored.
        NodeList updateInfoList = rootElement.getElementsByTagName("UpdateInfo");
        if (updateInfoList != null && updateInfoList.getLength() > 0)
        {
            Attr versionAttribute = ((Element)updateInfoList.item(0)).getAttributeNode("version");
            Attr revisionAttribute = ((Element)updateInfoList.item(0)).getAttributeNode("revision");
            Attr companyIdAttribute = ((Element)updateInfoList.item(0)).getAttributeNode("companyId");
            if (versionAttribute != null)
            {
                version = versionAttribute.getValue();
            }
            if (revisionAttribute != null)
            {
                revision = revisionAttribute.getValue();
            }
            if (companyIdAttribute != null)
            {
                companyId = companyIdAttribute.getValue();
            }
        }

        // close the stream
        bufferedInputStream.close();

        // Each attribute is required; a missing element or attribute leaves its value null and
        // throws ServerException2, which callers report as code 0119.
        if (version == null)
        {
            throw new ServerException2("Version not found in info file.");
        }
        if (revision == null)
        {
            throw new ServerException2("Revision not found in info file.");
        }
        if (companyId == null)
        {
            throw new ServerException2("Company Id not found in info file.");
        }

        // return the update info.
        return new UpdateInfo(this, version, revision, companyId);
	}
	
	
	/**
	 * Downloads the zip file.
	 * @throws IOException
	 */
	private void downloadZip() throws IOException, InterruptedException
	{
		// open an input stream to the update.zip file.
		URL updateUrl = new URL(getBaseUrl() + "update.zip");
		// The stream is opened before the length is queried; every failure after this point closes
		// both streams before rethrowing.
		BufferedInputStream bufferedInputStream = new BufferedInputStream(
				updateUrl.openStream());
		
		// open the output stream
		FileOutputStream fileOutputStream = new FileOutputStream(
				ServerConfig.basePath + "update" + File.separatorChar + "update.zip");
	
		
        // determine the total bytes to read
        int totalBytes;
        try
        {
        	// The length comes from a second connection to the same URL; getContentLength returns
        	// -1 when no length is sent, and that -1 is passed on as the total.
        	URLConnection urlConnection = updateUrl.openConnection();
            totalBytes = urlConnection.getContentLength();
        }
        catch (IOException ex)
        {
            bufferedInputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();
            throw ex;
        }
        
        // send a progress message to the user letting him know what is going on.
        updateStatus(UpdateStatus.DOWNLOADING, "", totalBytes, 0);

        // create a new buffer array of bytes
		byte[] dataBuffer = new byte[bufferSize];
		long totalBytesRead = 0;
		
		try
		{
			// read and write the file until end of stream.
			int bytesRead = 0;
			int counter = 0;
			// read returns -1 only at end of stream; progress is sent on reads 0, 20, 40 and so
			// on, so with full 4096-byte reads about every 81,920 bytes.
			while((bytesRead = bufferedInputStream.read(dataBuffer)) != -1)
			{
				// write it out and update the stats
				fileOutputStream.write(dataBuffer , 0, bytesRead);
				totalBytesRead += bytesRead;
				
				// send a status report.
				if((counter % 20) == 0)
				{
					updateStatus(UpdateStatus.DOWNLOADING, "", totalBytes, totalBytesRead);
				}
				
				// Cancellation is checked after each write, so the partial update.zip is closed on
				// disk before InterruptedException; abort then deletes it.
				if(cancelled)
				{
		            bufferedInputStream.close();
					fileOutputStream.flush();
		  	        fileOutputStream.close();
		  	        throw new InterruptedException();
				}

				counter++;
			}
		}
		catch(IOException ex)
		{
			// close the streams
            bufferedInputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();
            throw ex;
		}

        // close the streams
        bufferedInputStream.close();
        fileOutputStream.flush();
        fileOutputStream.close();
	}
	
	
	/**
	 * Decompresses the update
	 * @throws InterruptedException
	 */
	private void decompressUpdate() throws IOException, InterruptedException
	{
		// Loop through the array of all files to be decompressed and get the total length for all
        // of the files.
        long totalLength = 0L;
		// The first pass only sums declared entry sizes for the DECOMPRESSING total and writes
		// nothing; ZipEntry.getSize returns -1 for an unknown size, which lowers the sum.
		BufferedInputStream sourceStream = new BufferedInputStream(
				new FileInputStream(ServerConfig.basePath + "update" + File.separatorChar + "update.zip"));
		ZipInputStream zipInputStream = new ZipInputStream(sourceStream);
		try
		{
			ZipEntry zipEntry = null;
			while((zipEntry = zipInputStream.getNextEntry()) != null)
			{
				// increment the total length
				totalLength += zipEntry.getSize();
			}
		}
		catch(IOException ioex)
		{
			zipInputStream.close();
			throw ioex;
		}
		
		// close the file
		zipInputStream.close();
		
		// send a status reponse
		updateStatus(UpdateStatus.DECOMPRESSING, "", totalLength, 0);
		
		// loop through the files again and read the buffer
        long totalBytesRead = 0L;
		BufferedOutputStream destinationStream = null;
		// The second pass reopens the archive from the start, since ZipInputStream only reads
		// forward.
		sourceStream = new BufferedInputStream(new FileInputStream(
				ServerConfig.basePath + "update" + File.separatorChar + "update.zip"));
		zipInputStream = new ZipInputStream(sourceStream);
		int counter = 0;
		try
		{
			ZipEntry zipEntry = null;
			// Entries are handled in archive order; resolveEntry rejects a name that would land
			// outside the update directory, and that IOException ends the whole extraction.
			while((zipEntry = zipInputStream.getNextEntry()) != null)
			{
				// check if we're dealing with a directory
				if(zipEntry.isDirectory())
				{
					// create the sub-directory under the root directly
					File newDirectory = resolveEntry(zipEntry.getName());
					// mkdir creates one level and its result is ignored; a file entry whose parent
					// directory did not appear earlier in the archive fails with
					// FileNotFoundException.
					newDirectory.mkdir();
					continue;
				}
		
				// open the destination stream
				destinationStream = new BufferedOutputStream(
						new FileOutputStream(resolveEntry(zipEntry.getName())),
						decompressBufferSize);
			
				// read the zip file
				byte[] buffer = new byte[decompressBufferSize];
	            // read returns -1 at the end of the current entry, not of the archive, so this
	            // inner loop copies exactly one file.
	            int bytesRead = 0;

	            // read and write buffers until we reach the end of the stream
	            while ((bytesRead = zipInputStream.read(buffer, 0, decompressBufferSize)) != -1)
	            {
	                // write it out and update the stats
	                destinationStream.write(buffer, 0, bytesRead);
	                totalBytesRead += bytesRead;
	                
					// send a status report.
					if((counter % 20) == 0)
					{
						// counter is not reset per entry, so reports come every 20 reads across
						// the whole archive, measured against the sum from the first pass.
						updateStatus(UpdateStatus.DECOMPRESSING, "", totalLength, totalBytesRead);
					}
					
					// On cancel the current output file is closed partly written; abort removes it
					// along with the rest of the directory.
					if(cancelled)
					{
						destinationStream.close();
						zipInputStream.close();
	                    throw new InterruptedException();
					}
					
					counter++;
	            }

	            // finish up this iteration
                destinationStream.close();
			}
		}
		catch(FileNotFoundException ex)
		{
			// destinationStream is still null if the failure came before any file was opened, for
			// example on a directory entry.
			if(destinationStream != null)
			{
				destinationStream.close();
			}
			zipInputStream.close();
			throw ex;
		}
		catch(IOException ex)
		{
			if(destinationStream != null)
			{
				destinationStream.close();
			}
			zipInputStream.close();
			throw ex;
		}

		// close all of the required inputs
		zipInputStream.close();

		// notify the user if an automatic update process is not going to occur
        if (!ServerConfig.settingsLoader.updateSiteAutoInstall)
        {
    		// With auto-install on, no READY_TO_INSTALL is sent here; downloadUpdate decides
    		// whether installUpdate follows.
    		updateStatus(UpdateStatus.READY_TO_INSTALL, "", 0, 0);
        }
	}
	
	
	/**
	 * Resolves a zip entry name inside the update directory.
	 * @param entryName The name of the zip entry.
	 * @return The file for the entry.
	 * @throws IOException The entry would be written outside of the update directory.
	 */
	private static File resolveEntry(String entryName) throws IOException
	{
		// Both paths are made canonical before the prefix test, which resolves ".." segments and
		// symbolic links.
		File root = new File(ServerConfig.basePath + "update");
		File target = new File(ServerConfig.basePath + "update" + File.separatorChar + entryName);
		// The appended separator makes the root itself and siblings sharing its prefix fail, e.g.
		// entry "../update2/x" gives a path ending in "update2/x", which does not start with the
		// root plus separator.
		if(!target.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator))
		{
			throw new IOException("Zip entry outside of update directory: " + entryName);
		}
		return target;
	}
	
	
	/**
	 * Cleans out the update directory.
	 */
    private static void cleanUpdateDirectory()
    {
        // The directory must exist: list() returns null for a missing directory and files.length
        // is read directly. A failed deletion is logged and cleanup continues with the next entry.
        File directory = new File(ServerConfig.basePath + "update" + File.separatorChar);
        String[] files = directory.list();
        for (int counter = 0; counter < files.length; counter++)
        {
        	boolean result = deleteRecursively(new File(directory, files[counter]));
            if(!result)
            {
           		DebugLog.log("Failed to clean update directory. " + files[counter] + " could not be removed.",
           				DebugLog.ERROR_LEVEL);
            }
        }
    }


	/**
	 * Checks if an update is available or not.
	 * @param updateInfo The update information read from the update site.
	 * @return True if the account information represents a new version; otherwise, false.
	 */
	private static boolean isNewerVersion(UpdateInfo updateInfo)
	{
		// make sure the build number is available.
		int currentRev = 0;
		int newRev = 0;

		try
		{
			// Both values must parse as decimal ints; e.g. build "120" against revision "125" is
			// newer, "125" against "125" is not, and a non-numeric value logs the exception and
			// reports no update.
			currentRev = Integer.parseInt(ProductInfo.buildNumber);
			newRev = Integer.parseInt(updateInfo.revision);
		}
		catch(NumberFormatException nfex)
		{
			DebugLog.logException(nfex, DebugLog.ERROR_LEVEL);
			return false;
		}

		boolean newerRev = (currentRev < newRev) ? true : false;
		// return the result
		return newerRev;
	}


	/**
	 * Gets the base URL used to download the update package.
	 * @return The base URL used to download the update package.
	 */
	private static String getBaseUrl()
	{
		// build the basic URL string
		String baseUrl = new String(ServerConfig.settingsLoader.updateSiteUrl);

		// perform cleanup
		if(!baseUrl.toLowerCase().startsWith("http://") && !baseUrl.toLowerCase().startsWith("https://"))
		{
			baseUrl = "http://" + baseUrl;
		}

		if(!baseUrl.endsWith("/"))
		{
			baseUrl += "/";
		}

		return baseUrl;		
	}
	
	
	/**
	 * Reports an error to the listener.
	 * @param message The error message (not logged; the exception is logged instead).
	 * @param ex The exception that occurred.
	 * @param errorCode The error code sent to the listener.
	 */
	private void reportError(String message, Exception ex, String errorCode)
	{
		// write out a complete exception
		DebugLog.logException(ex, DebugLog.ERROR_LEVEL);
		
		// send the notification message
		updateStatus(UpdateStatus.ERROR, errorCode, 0, 0);
	}
	
	
	/**
	 * Reports an error to the listener.
	 * @param message The error message to log.
	 * @param errorCode The error code sent to the listener.
	 */
	private void reportError(String message, String errorCode)
	{
		// Unlike the exception overload, this one logs the message text; in both, the listener
		// receives only ERROR with the code as its message.
		DebugLog.log(message, DebugLog.ERROR_LEVEL);
		
		// send the notification message
		updateStatus(UpdateStatus.ERROR, errorCode, 0, 0);
	}
	
	
	/**
	 * Updates the current progress report and notifies the listener.
	 * @param status The new status.
	 * @param message The status message or error code.
	 * @param startTime The total amount of work for the current step.
	 * @param endTime The amount of work done so far in the current step.
	 */
	private void updateStatus(UpdateStatus status, String message, long startTime, long endTime)
	{
		// startTime and endTime hold total and completed work for the step rather than times; the
		// shared object is changed in place and the same instance is sent each time.
		this.status.status = status;
		this.status.message = message;
		this.status.startTime = startTime;
		this.status.endTime = endTime;
		listener.sendUpdateState(this.status);
	}
	
	
	/**
	 * Resets the state after a cancelled download or decompression.
	 */
	private void abort()
	{
		// no more cancellation needed
		cancelled = false;
		
		// clean the update directory
		cleanUpdateDirectory();
		
		// send a status update to the client
		updateStatus(UpdateStatus.NONE, "", 0, 0);
	}
	

	/**
	 * Recursively deletes a directory tree.
	 * @param fileOrDirectory The object to delete.
	 * @return True if the object was deleted, otherwise false.
	 */
	private static boolean deleteRecursively(File fileOrDirectory)
	{
		// check if the file is a directory
		if(fileOrDirectory.isDirectory())
		{
			// A child that fails to delete stops the walk and returns false, leaving this
			// directory in place; a plain file goes straight to delete().
			String[] children = fileOrDirectory.list();
			for(int counter = 0; counter < children.length; counter++)
			{
				boolean success = deleteRecursively(new File(fileOrDirectory, children[counter]));
				if(!success)
				{				
					return false;
				}
			}
		}
		
		// delete it along the way.
		return fileOrDirectory.delete();
	}
}
