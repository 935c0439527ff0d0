/*
 * Unchecked failure of a request, carrying an error code that defaults to 0 and, when it is built
 * from a MessageElement, that response.
 */
package app.host;

import app.messages.MessageElement;

public class RequestException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	protected int errorCode = 0;
	protected MessageElement response;

	public RequestException(int errorCode)
	{
		super("Request failed with code: " + errorCode);
		this.errorCode = errorCode;
	}

	public RequestException(String string, int e)
	{
		super(string);
		errorCode = e;
	}

	public RequestException(MessageElement result)
	{
		// This constructor leaves the message null and the error code at 0.
		this.response = result;
	}

	public RequestException(String string)
	{
		super(string);
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public MessageElement getResponse()
	{
		return response;
	}
}
