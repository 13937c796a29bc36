/*
 * Builds the single RestTemplate bean on Apache HttpComponents, routing traffic through an HTTP
 * proxy when tr-proxy.enabled is true. The header-logging interceptor is added in either case, so
 * every call made with this template is printed.
 */
package pro.briraren.middleware.config;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.DefaultProxyRoutePlanner;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

import pro.briraren.middleware.client.RestTemplateHttpRequestInterceptor;

@Configuration
public class RestTemplateConfig {

	@Value("${tr-proxy.enabled}")
	private Boolean isProxyEnabled;

	@Value("${tr-proxy.url}")
	private String proxyUrl;
	
	/**
	 * Kept as text: "0" means no explicit port, and any other value must parse as an integer.
	 */
	@Value("${tr-proxy.port}")
	private String proxyPorta;

	@Bean
	public RestTemplate restTemplate(){

		final DefaultProxyRoutePlanner routePlanner;
		HttpHost proxy;
		final HttpClient httpClient;

		HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();

		RestTemplate restTemplate = new RestTemplate(requestFactory);

		if(isProxyEnabled){
			// With "0" the HttpHost gets no port and the scheme's default is used; "3128" would
			// give port 3128, and a non-numeric value throws NumberFormatException when the bean
			// is created.
			if(proxyPorta.equalsIgnoreCase("0")) {
				proxy = new HttpHost(proxyUrl);
			}
			else {
				proxy = new HttpHost(proxyUrl, Integer.parseInt(proxyPorta));
			}
			routePlanner = new DefaultProxyRoutePlanner(proxy);
			httpClient = HttpClientBuilder.create().setRoutePlanner(routePlanner).build();
			// Replaces the plain factory passed to the constructor, so only proxied requests leave
			// this template once the proxy is on.
			restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestFactory(httpClient));
		}
		// Added last and applied whichever request factory ended up in use.
		restTemplate.getInterceptors().add(new RestTemplateHttpRequestInterceptor());

		return restTemplate;
	}
}
