/*
 * Serves files from the client folder under ServerConfig.basePath in answer to HTTP GET. Before
 * any lookup, a request whose user agent mentions Mac OS X is redirected to the product website. A
 * request whose normalized path falls outside that folder, or that names no regular file, gets a
 * 404. A JNLP file is read whole, has its codebase and wizard placeholders filled from the Host
 * header and the location and tenant parameters, and is written as text. Any other file is copied
 * byte by byte to the output stream.
 */
package com.evleren.operatorpanel.server;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.file.Path;

import javax.activation.MimetypesFileTypeMap;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.io.EofException;

/**
 * Handles http requests for files from the local client folder. 
 */
public final class ClientFileServlet extends HttpServlet {

	/**
	 * The ampersand is replaced first so that the entities added by the later replacements are not
	 * escaped again; for example, a<b&c becomes a&lt;b&amp;c rather than a&amp;lt;b&amp;amp;c.
	 */
	private static String escapeXml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected final void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
	
		DebugLog.log("Received HTTP request " + request, DebugLog.CORE_LEVEL);
					
		// Check for go to website on OS X actions.
		String userAgent = request.getHeader("user-agent");
		// The test ignores case and runs before the file lookup, so a matching browser never
		// receives any file, whatever path it asks for.
		if (userAgent != null && userAgent.toLowerCase().contains("mac os x")) {
			DebugLog.log("OS X detected in request, Redirecting to:" + ProductInfo.website, DebugLog.CORE_LEVEL);
			response.sendRedirect(ProductInfo.website);
			return;
		}
		
		
		// Try to find the file.
		String filePath = request.getPathInfo();
		DebugLog.log("Requesting file " + filePath, DebugLog.CORE_LEVEL);

		// When getPathInfo returns null, string concatenation turns it into the literal segment
		// "null", which normally names no file and so ends in a 404.
		File clientFolder = new File(ServerConfig.basePath + "client");
		File file = new File(ServerConfig.basePath + "client" + File.separator + filePath);
		Path clientPath = clientFolder.getAbsoluteFile().toPath().normalize();
		Path requestedPath = file.getAbsoluteFile().toPath().normalize();
		// Both paths are made absolute and normalized before the prefix test, so ".." segments are
		// resolved first; a request such as /../settings.xml normalizes to a path outside the
		// client folder and gets the same 404 as a missing file or a directory.
		if (!requestedPath.startsWith(clientPath) || !file.isFile()) {
			DebugLog.log("Failed to find client file \"" + file + "\"", DebugLog.ERROR_LEVEL);
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}

		// Setup headers.
		String contentType = file.getName().endsWith(".jnlp") ? "application/x-java-jnlp-file" : new MimetypesFileTypeMap().getContentType(file);

		DebugLog.log("Setting content and mime type headers (Content-disposition dispose; filename="
				+ file.getName() + ") (MIME=" + contentType + ")", DebugLog.CORE_LEVEL);
		
		// The header carries only the bare file name, never the requested path.
		response.setHeader("Content-disposition", "dispose; filename=" + file.getName());

		response.setContentType(contentType);
		response.setDateHeader("Last-Modified", file.lastModified());

		// For jnlp files, fill in the codebase and wizard placeholders.
		if (file.getName().endsWith(".jnlp")) {

			DebugLog.log("Outputting jnlp file to buffer", DebugLog.CORE_LEVEL);
			
			FileInputStream in = null;
			String content;
			try {

				// Read the file into a local buffer
				in = new FileInputStream(file);
				FileChannel fileChannel = in.getChannel();
				// The whole file is mapped read-only and decoded with the platform default
				// charset, so a JNLP file saved in another encoding may decode differently.
				MappedByteBuffer mmb = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0L, fileChannel.size());
				CharBuffer cb = Charset.defaultCharset().decode(mmb);
				content = cb.toString();

			}
			catch (Exception e) {
				DebugLog.logException(e, DebugLog.ERROR_LEVEL);
				// If the file cannot be read, the client gets a 500 with the exception message and
				// nothing else is written.
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
				return;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
						DebugLog.logException(e, DebugLog.ERROR_LEVEL);
					}
				}
			}

			// Perform the replacement in the buffer, then stream it.
			String host = request.getHeader("Host");
			
			String wizardSLocation = "";
			String wizardSTenant = "";
			
			String codeBase = "http://" + host;
			String wizardSIP = host.split(":")[0];
			
			// The location and tenant values are XML-escaped because they are placed inside the
			// JNLP XML.
			if (request.getParameter("location") != null)
				wizardSLocation  = escapeXml(request.getParameter("location"));
			
			if (request.getParameter("tenant") != null)
				wizardSTenant  = escapeXml(request.getParameter("tenant"));

			if (!wizardSLocation.equals("") && !wizardSTenant.equals(""))
				codeBase += "/autopopulate/" + wizardSLocation + "/" + wizardSTenant;

			// String.replace substitutes every occurrence of each placeholder; a parameter that is
			// absent is filled in as an empty string.
			content = 
					content
					.replace("#CODEBASE#", codeBase)
					.replace("#WIZARDSERVERIP#", wizardSIP)
					.replace("#WIZARDSERVERLOCATION#", wizardSLocation)
					.replace("#WIZARDSERVERTENANT#", wizardSTenant);
			
			response.getWriter().print(content);
			DebugLog.log("Request handling complete", DebugLog.CORE_LEVEL);
			
			// Returning here keeps the JNLP response from also going through the binary copy
			// below.
			return;

		}

		// Open a file stream to handle the transfer
		DebugLog.log("Outputting file to buffer", DebugLog.CORE_LEVEL);
		
		BufferedInputStream in = null;
		try {

			// Read the file into a local buffer
			in = new BufferedInputStream(new FileInputStream(file));
			// Bytes are copied one at a time until read returns -1; the buffered input stream
			// keeps this from costing one file read per byte.
			for (;;) {
				int i = in.read();
				if (i == -1)
					break;
				response.getOutputStream().write(i);
			}

		} catch(EofException eof) {
			// Swallow it
		} catch (Exception e) {
			DebugLog.logException(e, DebugLog.ERROR_LEVEL);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
		} finally {
			// The stream is flushed and the file closed on every path, including after a swallowed
			// EofException or a 500.
			response.getOutputStream().flush();
			if (in != null)
				in.close();
		}
		
		DebugLog.log("Request handling complete", DebugLog.CORE_LEVEL);

	}

}
