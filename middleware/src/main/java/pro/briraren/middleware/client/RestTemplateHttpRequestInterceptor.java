/*
 * Wraps each outgoing RestTemplate call, printing the request headers to standard output before
 * sending and the response headers after the reply arrives.
 */
package pro.briraren.middleware.client;

import java.io.IOException;

import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * RestTemplateConfig adds its own instance created with new, separate from any bean Spring makes
 * from this class.
 */
@Configuration
public class RestTemplateHttpRequestInterceptor implements ClientHttpRequestInterceptor {

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        System.out.println("Log the HTTP request header: " + request.getHeaders());

        // The response is returned unchanged and its body is not read here, so the caller can
        // still consume the stream.
        ClientHttpResponse response = execution.execute(request, body);

        System.out.println("Log the HTTP response header: " + response.getHeaders());

        return response;
    }
     
}
