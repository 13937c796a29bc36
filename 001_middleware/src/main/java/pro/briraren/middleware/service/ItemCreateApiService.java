package pro.briraren.middleware.service;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.web.client.HttpStatusCodeException;

import pro.briraren.middleware.client.NwtCatProdutosClient;
import pro.briraren.middleware.enums.StatusOifExport;
import pro.briraren.middleware.exception.advice.ErrorDetails;
import pro.briraren.middleware.model.ItemCreateApi;
import pro.briraren.middleware.repository.ItemCreateApiRepository;
import pro.briraren.middleware.repository.OifExportRepository;
import pro.briraren.middleware.utils.VariavelGlobal;

/**
 * Sends each event-50001 row from OIF_EXPORT through addItem, one request per item, then reports
 * success and error counts for the import.
 */
@Service
@Slf4j
public class ItemCreateApiService {
	private final ItemCreateApiRepository repo;
	private final OifExportRepository oifExportRepository;
	private final NwtCatProdutosClient nwtCatProdutosClient;
	private final ObjectMapper mapper;

	public ItemCreateApiService(ItemCreateApiRepository repo,
								OifExportRepository oifExportRepository,
								NwtCatProdutosClient nwtCatProdutosClient,
								ObjectMapper mapper) {
		this.repo = repo;
		this.oifExportRepository = oifExportRepository;
		this.nwtCatProdutosClient = nwtCatProdutosClient;
		this.mapper = mapper;
	}

	/**
	 * A failure on one item is counted and written to history, and the loop goes on. Any exception
	 * from the initial query is only logged.
	 */
	public void start() {
		try {
			log.info("Buscando por evento 50001 na OIF_EXPORT");
			List<ItemCreateApi> items = repo.getItemCreateApiQuery();
			if (!CollectionUtils.isEmpty(items)) {
				log.info("Foi encontrado "+items.size()+" na OIF_EXPORT para o evento 50001");
				int qtdeErro = 0;
				int qtdeSucesso = 0;
				String erroMsg = "";
				for (var item : items) {
					try {
						String payload = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(item);
						System.out.println(payload);
						// The key is looked up per item by CNPJ. A missing key throws, so the item
						// goes to the generic catch below and is counted as an error.
						String apiKey = VariavelGlobal.EMPRESAS_API_KEY.get(item.getCnpj());
						if(apiKey == null) {
							log.error("Não foi possível encontrar uma apiKey para o CNPJ {}", item.getCnpj());
							throw new Exception(
									String.format("Não foi possível encontrar uma apiKey para o CNPJ %s", item.getCnpj()));
						}
						var response = nwtCatProdutosClient.addItem(item, apiKey);
						if(response.getStatusCode().is2xxSuccessful()) {
							log.info("Registro enviado com sucesso! partNumber: {}", item.getPartNumber());
							// Only counted as a success if the status update returns true. A 2xx
							// with a failed update adds to neither count.
							if(oifExportRepository.updateOifExport(StatusOifExport.EXECUTADO_COM_SUCESSO.getCode(), item.getIdTransacao())){
								log.info("Atualização OIF_EXPORT realizada com sucesso!");
								qtdeSucesso++;
							}
						} else {
							qtdeErro++;
						}
					} catch (HttpStatusCodeException e) {
						String message = e.getResponseBodyAsString();
						log.error("Erro ao tentar enviar informações: {} ", e.getMessage());
						qtdeErro++;
						var response = mapper.readValue(e.getResponseBodyAsString(), ErrorDetails.class);
						// the history message is limited to 245 characters
						oifExportRepository.insertHistoricoInterfaceSaida(
								VariavelGlobal.ID_IMPORTACAO,
								VariavelGlobal.ID_INTERFACE,
								(response.getDetails().length() > 245) ? response.getDetails().substring(0, 245) : response.getDetails());
					} catch (Exception e) {
						e.printStackTrace();
						log.error("Erro ao tentar enviar informações: {} ", e.getMessage());
						qtdeErro++;
						oifExportRepository.insertHistoricoInterfaceSaida(
								VariavelGlobal.ID_IMPORTACAO,
								VariavelGlobal.ID_INTERFACE,
								(e.getMessage().length() > 245) ? e.getMessage().substring(0, 245) : e.getMessage());
					}
				}
				// Kept in its own try so a failure to record the counts is only printed.
				try {
					oifExportRepository.informaQtdeRegistroImportacao(VariavelGlobal.ID_IMPORTACAO, qtdeSucesso, qtdeErro);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				log.info("Não foi encontrado nenhum evento 50001 na OIF_EXPORT");
			}
		} catch (Exception e) {
			e.printStackTrace();
			log.error("Erro encontrado ao tentar buscar na tabela OIF_EXPORT evento 50001: {}", e.getMessage());
		}

	}
}
