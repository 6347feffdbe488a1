package ch.tormelia.service.geoshop.client;

/**
 * Client exceptions.
 */

public class ClientException extends Exception
{
  /**
   * unknown error
   */
  public static final int UNKNOWN_ERROR           = 1;
  
  /**
   * network error
   */
  public static final int NETWORK_ERROR           = 2;
  
  /**
   * interface error
   */
  public static final int INTERFACE_ERROR         = 3;
  
  /**
   * invalid userid / password
   */
  public static final int INVALID_USER_PASSWORD    = 1000;
  
  /**
   * user has not enough privileges to perform this operation
   */
  public static final int INSUFFICIENT_PRIVILEGE = 1001;
  
  /**
   * user has no active session
   */
  public static final int NO_ACTIVE_SESSION       = 1002;
  
  /**
   * user has no active graphic view
   */
  public static final int NO_ACTIVE_GRAPHIC_VIEW = 1003;
  
  /**
   * insufficient order arguments
   */
  public static final int INSUFFICIENT_ORDER_ARGUMENTS = 1004; 
  
  /**
   * invalid user
   */
  public static final int INVALID_USER = 1005; 
  
  /**
   * error code
   * @see #getErrorCode
   */
  private int errorcode;
  
  /**
   * optional error message
   * @see #getMessage
   */
  private String errormessage=null;
  
  /**
   * Every instance must go through a constructor that sets an error code.
   */
  private ClientException() {
  }
  
  /**
   * An exception has occured.
   * Codes 100..999 are mapped to INTERFACE_ERROR.
   * @param errorcode number
   * @see #getErrorCode
   */
  ClientException(int errorcode) {
  	// Codes 100 to 999 all collapse to INTERFACE_ERROR, so 404 becomes 3. Codes outside that range
  	// are stored unchanged.
  	if ((errorcode>=100) && (errorcode<=999))
  		this.errorcode=INTERFACE_ERROR;
  	 else
    	this.errorcode=errorcode;
    this.errormessage=null;
  }
  
  /**
   * An exception has occured.
   * Codes 100..999 are mapped to INTERFACE_ERROR.
   * @param errorcode number
   * @param message plain text message
   * @see #getErrorCode
   * @see #getMessage
   */
  ClientException(int errorcode,String message) {
  	// Same mapping as the one-argument constructor. The message is kept even when the code
  	// collapses, so getMessage still shows the original text.
  	if ((errorcode>=100) && (errorcode<=999))
  		this.errorcode=INTERFACE_ERROR;
  	 else
    	this.errorcode=errorcode;
    this.errormessage=message;
  }
  
  /**
   * Get optional error message, or a default text for the error code.
   * @return message
   */
  public String getMessage() {
    String message;
    // An explicit message always takes precedence over the default text for the code.
    if (this.errormessage!=null) return this.errormessage;
    switch (this.errorcode) {
      case NETWORK_ERROR:
        message="network error";
        break;
      case INTERFACE_ERROR:
        message="interface error";
        break;
      case INVALID_USER_PASSWORD:
        message="invalid user / password";
        break;
      case INSUFFICIENT_PRIVILEGE:
        message="insufficient privilege";
        break;
      case NO_ACTIVE_SESSION:
        message="no active session";
        break;
      case NO_ACTIVE_GRAPHIC_VIEW:
        message="no active graphic view";
        break;
      case INSUFFICIENT_ORDER_ARGUMENTS:
        message="insufficient order arguments";
        break;
      case INVALID_USER:
        message="invalid user";
        break;
      // Covers UNKNOWN_ERROR and any code that has no text of its own.
      default:
      	message="unknown error";
    }
    return message;
  }
  
  /**
   * Get error number
   */
  public int getErrorCode() { return this.errorcode; }
}
