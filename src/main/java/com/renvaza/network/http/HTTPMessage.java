package com.renvaza.network.http;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public class HTTPMessage
{

	/**
	 * HTTP Status code 200: The request could be handled correctly.
	 */
	public static final int ST_SUCCESS_OK = 200;
	/**
	 * HTTP Status code 500: The request could not be handled correctly.
	 */
	public static final int ST_SERV_ERR_INTERNAL_SERVER_ERROR = 500;
	/**
	 * A HTTP Status code 503: Service currently not available.
	 * <p/>
	 * The server is currently unable to handle the request due to a temporary overloading or maintenance
	 * of the server. The implication is that this is a temporary condition which will be alleviated after
	 * some delay. If known, the length of the delay might be indicated in a Retry-After header. If no
	 * Retry-After is given, the client SHOULD handle the response as it would for a 500 response.
	 * 
	 * <i><B>Note:</B> The existence of the 503 status code
	 * does not imply that a server must use it when becoming overloaded. Some servers may wish to simply
	 * refuse the connection.</i>
	 */
	public static final int ST_SERV_ERR_SERVICE_UNAVAILABLE = 503;

	/**
	 * HTTP allows this parameter to point out that the Content is transfered in one or more chunks.
	 */
	public static final String PARAM_TRANSFERENCODING = "Transfer-Encoding";

	/**
	 * The header parameter gives the size of the body in bytes.
	 */
	public static final String PARAM_CONTENTLENGTH = "Content-Length";
	/**
	 * Header parameter for login information.
	 */
	public static final String PARAM_AUTHORIZATION = "Authorization";
	/**
	 * The end of one parameter and the beginning of the next one is coded with CR
	 * LF.
	 */
	static final String PARAM_SEP = "\r\n";
	/**
	 * The HTTP defines a whitespace as a separater between 'HTTP/1.1' and the Status-Code
	 * and the Reason-Phrase.
	 */
	private static final String PARAM_SP = " ";
	/**
	 * According to the standard, two CRLFs separate the header from the following body data.
	 */
	private static final String HEADER_SEP = "\r\n" + "\r\n";
	/**
	 * Collects the header
	 */
	private StringBuffer header = new StringBuffer();
	/**
	 * Keeps the body data of the HTTP message.
	 */
	private byte[] content;
	public int statusCode;
	private String httpVersion;
	private String reasonPhrase;

	public HTTPMessage(InputStream is) throws IOException
	{
		readHTTPHeader(is);
		readHTTPContent(is);
	}

	/**
	 * The type becomes the start line of the message.
	 */
	public HTTPMessage(String type)
	{

		header.append(type);
		header.append(PARAM_SEP);
	}

	public byte[] getContent()
	{
		return content;
	}

	/**
	 * Returns only the header of the http request or response as a String. The
	 * header ends with a CR LF (see {@link #PARAM_SEP}).
	 * 
	 * @return The complete header as String.
	 */
	public String getHeader()
	{
		return header.toString();
	}

	/**
	 * Adds a pair of parameter, value to the header of the HTTPMessage.
	 * 
	 * @param key
	 *            The parameter name.
	 * @param value
	 *            The parameter value
	 */
	public void setRequestProperty(String key, String value)
	{
		header.append(key);
		header.append(": ");
		header.append(value);
		header.append(PARAM_SEP);
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	/**
	 * Returns the complete http message as byte array. If the content length
	 * parameter of this message is not set, it will be set with the length of
	 * the content.
	 * 
	 * @return The complete http message.
	 */
	public byte[] getCompleteMsg()
	{
		// Without content, one extra CRLF after the header lines forms the blank line that ends
		// the message.
		if (content == null)
		{
			StringBuilder s = new StringBuilder(header.toString());
			s.append(PARAM_SEP);
			return s.toString().getBytes();
		}
		// Content-Length is added only when absent. Since this changes the header, repeated calls
		// do not add it twice.
		if (!exsistsParameter(PARAM_CONTENTLENGTH))
		{
			setRequestProperty(PARAM_CONTENTLENGTH, Integer.toString(content.length));
		}
		StringBuilder s = new StringBuilder(header.toString());
		s.append(PARAM_SEP);

		byte[] completeMsg = new byte[s.toString().getBytes().length + content.length];
		System.arraycopy(s.toString().getBytes(), 0, completeMsg, 0, s.toString().getBytes().length);
		System.arraycopy(content, 0, completeMsg, s.toString().getBytes().length, content.length);
		return completeMsg;
	}

	public void setContent(byte[] content)
	{
		this.content = content;
	}

	/**
	 * get a whole header as string which is separated by the CR LF.
	 * <p/>
	 * The header is readed out of the inputstream up to the end if the CR LF CR LF.
	 * 
	 * @param in
	 * @throws IOException
	 */
	private void readHTTPHeader(InputStream in) throws IOException
	{

		ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);
		// Reads until the header ends with a blank line. End of stream before that is an error.
		do
		{

			int read = in.read();

			if (read == -1)
			{
				throw new IOException("End of stream reached");
			}

			baos.write(read);
		}
		while (!baos.toString().endsWith(HEADER_SEP));

		// The stored header keeps the status line and the final CRLF CRLF, so every parameter line
		// ends in a CRLF that getStringParameterValue can find.
		header = new StringBuffer(baos.toString());
		// For "HTTP/1.1 200 OK" the text after "HTTP/" is "1.1 200 OK". Splitting with limit 3
		// gives "1.1", "200" and "OK", so a reason phrase containing spaces stays whole.
		String statusLine = header.substring("HTTP/".length(),header.indexOf(PARAM_SEP));
		String[] statusLineParts = statusLine.split(PARAM_SP, 3);

		httpVersion = statusLineParts[0];
		statusCode = Integer.parseInt(statusLineParts[1]);
		reasonPhrase = statusLineParts.length > 2 ? statusLineParts[2] : "";
	}

	/**
	 * Read the content of a http message from the inputstream. Chunked transfer
	 * encoding is read chunk by chunk. Otherwise the content length parameter
	 * determines the content length. If that parameter is not available the
	 * content will be read up to the eof.
	 * 
	 * @param in
	 *            The inputstream to read the content from.
	 * @throws IOException
	 */
	private void readHTTPContent(InputStream in) throws IOException
	{

		if (exsistsParameter(PARAM_TRANSFERENCODING))
		{

			String transferEncoding = getStringParameterValue(PARAM_TRANSFERENCODING);

			// Only "chunked" is accepted, and the value is compared case-sensitively. Any other
			// encoding throws IllegalArgumentException.
			if (!transferEncoding.equals("chunked"))
			{

				throw new IllegalArgumentException();
			}

			PushbackInputStream pin = new PushbackInputStream(in);
			ByteArrayOutputStream streamContent = new ByteArrayOutputStream();

			int chunkLength;
			// The zero-length last chunk still reads one CRLF, so it must be followed directly by
			// CRLF with no trailer headers.
			do
			{

				chunkLength = readChunkLength(pin);

				byte[] chunkData = readChunkData(chunkLength, pin);
				streamContent.write(chunkData);
			}
			while (chunkLength != 0);
			content = streamContent.toByteArray();
		}
		else
		{

			if (exsistsParameter(PARAM_CONTENTLENGTH))
			{

				int contentLength;
				try
				{
					contentLength = getIntParameterValue(PARAM_CONTENTLENGTH);
				}
				catch (NumberFormatException e)
				{
					throw new IOException("Cannot get the value of the content length parameter");
				}

				content = new byte[contentLength];

				// Reads exactly contentLength bytes. End of stream before that throws
				// EOFException.
				new DataInputStream(in).readFully(content);
			}
			else
			{

				// Without a length or chunking, the body ends only at end of stream.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				while (true)
				{

					int read = in.read();
					if (read == -1)
					{
						break;
					}
					else
					{
						baos.write((byte) read);
					}
				}
				content = baos.toByteArray();
			}
		}
	}

	private static byte[] readChunkData(int chunkLength, PushbackInputStream pin) throws IOException
	{
		byte[] content = new byte[chunkLength];
		new DataInputStream(pin).readFully(content);
		readSeparator(pin);
		return content;
	}

	private static int readChunkLength(PushbackInputStream in) throws IOException
	{
		ByteArrayOutputStream chunkLength = new ByteArrayOutputStream();
		byte b;
		// Collects hex digits, for example "1a" followed by CRLF gives 26. No digits make parseInt
		// throw NumberFormatException.
		while (((b = (byte) in.read()) >= 0x30 && b <= 0x39) || (b >= 0x61 && b <= 0x66) || (b >= 0x41 && b <= 0x46))
		{
			chunkLength.write(b);
		}
		// Pushes back the first non-hex byte so readSeparator sees it as the CR. A chunk extension
		// after the size therefore fails there.
		in.unread(b);
		readSeparator(in);
		return Integer.parseInt(chunkLength.toString().toUpperCase(), 16);
	}

	private static void readSeparator(InputStream in) throws IOException
	{
		byte crChar = (byte) in.read();
		byte lfChar = (byte) in.read();
		// Both bytes must be exactly CR then LF.
		if (crChar == '\r' && lfChar == '\n')
		{
			return;
		}
		throw new IOException("not reading cr lf");
	}

	/**
	 * Get a value as an integer from a parameter.
	 * 
	 * @param parameterName
	 *            The name of the parameter.
	 * @return The integer conversion of the value of the parameter.
	 * @throws NumberFormatException
	 */
	private int getIntParameterValue(String parameterName) throws NumberFormatException
	{

		return Integer.parseInt(getStringParameterValue(parameterName));

	}

	/**
	 * Get the value as an String from a parameter.
	 * 
	 * @param parameterName
	 *            The name of the parameter.
	 * @return The string value of the parameter.
	 * @throws IllegalArgumentException
	 *             if the parameter isn't found in the header.
	 */
	String getStringParameterValue(String parameterName)
	{

		String p = parameterName + ":";

		int startIndex = indexOfParameter(p);
		if (startIndex < 0)
		{

			throw new IllegalArgumentException("Parameter <" + parameterName + "> not found in header <" + header + ">");
		}
		int endIndex = header.indexOf(PARAM_SEP, startIndex);
		return header.substring(startIndex + p.length(), endIndex).trim();
	}

	/**
	 * Checks the existence of a parameter in the header of the http message.
	 * 
	 * @param parameterName
	 *            The name of the parameter.
	 * @return If this parameter is found in the header it will be returned true,
	 *         else it will be returned false.
	 */
	private boolean exsistsParameter(String parameterName)
	{
		return indexOfParameter(parameterName + ":") >= 0;
	}

	/**
	 * Matches the first case-insensitive occurrence anywhere in the header text, not only at a
	 * line start.
	 */
	private int indexOfParameter(String p)
	{
		String h = header.toString();
		for (int i = 0; i + p.length() <= h.length(); i++)
		{
			if (h.regionMatches(true, i, p, 0, p.length()))
			{
				return i;
			}
		}
		return -1;
	}
}
