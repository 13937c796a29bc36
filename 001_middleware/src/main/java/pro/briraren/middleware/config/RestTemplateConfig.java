package pro.briraren.middleware.config;

import org.apache.http.HttpHost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

import pro.briraren.middleware.client.RestTempalteHttpRequestInterceptor;

@Configuration
public class RestTemplateConfig {

	@Value("${tr-proxy.url}")
	String proxyUrl;

	@Value("${tr-proxy.port}")
	Integer proxyPort;

	@Value("${tr-proxy.enabled}")
	boolean proxyEnabled;

	@Bean
	public RestTemplate restTemplate() {
		CloseableHttpClient httpClient = null;

		// With the proxy enabled, every request made through this template goes via
		// proxyUrl:proxyPort using the http scheme. proxyPort is unboxed here, so it must have a
		// value.
		if (proxyEnabled) {
			HttpHost proxy = new HttpHost(proxyUrl, proxyPort);
			httpClient = HttpClients.custom()
				.setProxy(proxy)
				.build();
		} else {
			httpClient = HttpClients.custom()
				.build();
		}

		HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();
		requestFactory.setHttpClient(httpClient);

		RestTemplate template = new RestTemplate(requestFactory);
		// The interceptor registered here is this new instance, not the Spring bean of the same
		// class.
		template.getInterceptors().add(new RestTempalteHttpRequestInterceptor());

		return template;
	}

}
