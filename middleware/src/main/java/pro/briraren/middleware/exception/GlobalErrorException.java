/*
 * An ApiException with the status fixed at 406 NOT_ACCEPTABLE and the error type fixed at
 * INTERNAL_SERVER_ERROR, leaving only the details to the caller.
 */
package pro.briraren.middleware.exception;

import org.springframework.http.HttpStatus;

import pro.briraren.middleware.exception.advice.ApiException;
import pro.briraren.middleware.exception.advice.ErrorType;

public class GlobalErrorException extends ApiException {

	public GlobalErrorException(final String details) {
		super(HttpStatus.NOT_ACCEPTABLE, ErrorType.INTERNAL_SERVER_ERROR, details);
	}

}
