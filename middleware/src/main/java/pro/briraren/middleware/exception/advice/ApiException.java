/*
 * Checked exception carrying an HTTP status, an error type as text and a details string, all of
 * which can be replaced through setters after construction.
 */
package pro.briraren.middleware.exception.advice;

import org.springframework.http.HttpStatus;

public class ApiException extends Exception {

    private HttpStatus status;
    private String errorType;
    private String details;

    /**
     * Leaves status, error type and details null.
     */
    public ApiException() {
        super();
    }

    public ApiException(final HttpStatus status, final ErrorType errorType, final String details) {
        // No message is passed to Exception, so getMessage returns null and the text is only
        // reachable through getDetails.
        super();

        this.status = status;
        // Stored as the toString text, so setErrorType can later put in any string.
        this.errorType = errorType.toString();
        this.details = details;
    }

    public HttpStatus getStatus() {
        return this.status;
    }

    public String getErrorType() {
        return this.errorType;
    }

    public String getDetails() {
        return this.details;
    }

    public void setStatus(final HttpStatus status) {
        this.status = status;
    }

    public void setErrorType(final String errorType) {
        this.errorType = errorType;
    }

    public void setDetails(final String details) {
        this.details = details;
    }
}
