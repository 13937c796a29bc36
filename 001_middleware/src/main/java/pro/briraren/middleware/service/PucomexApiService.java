package pro.briraren.middleware.service;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

import pro.briraren.middleware.client.NwtCatProdutosClient;
import pro.briraren.middleware.enums.StatusOifExport;
import pro.briraren.middleware.model.PucomexApi;
import pro.briraren.middleware.repository.OifExportRepository;
import pro.briraren.middleware.repository.PucomexApiRepository;
import pro.briraren.middleware.utils.VariavelGlobal;

/**
 * Same flow as the event-50001 service, but for event 50002, sending each row through
 * enviaRetornoIntegracaoPucomex.
 */
@Service
@Slf4j
public class PucomexApiService {
	private final PucomexApiRepository repo;
	private final OifExportRepository oifExportRepository;
	private final NwtCatProdutosClient nwtCatProdutosClient;
	private final ObjectMapper mapper;

	public PucomexApiService(PucomexApiRepository repo,
							 OifExportRepository oifExportRepository,
							 NwtCatProdutosClient nwtCatProdutosClient,
							 ObjectMapper mapper) {
		this.repo = repo;
		this.oifExportRepository = oifExportRepository;
		this.nwtCatProdutosClient = nwtCatProdutosClient;
		this.mapper = mapper;
	}

	public void start() {
		try {
			log.info("Buscando por evento 50002 na OIF_EXPORT");
			List<PucomexApi> items = repo.getPucomexApiQuery();
			if (!CollectionUtils.isEmpty(items)) {
				log.info("Foi encontrado {} na OIF_EXPORT para o evento 50002", items.size());
				int qtdeErro = 0;
				int qtdeSucesso = 0;
				for (var item : items) {
					try {
						var payload = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(item);
						System.out.println(payload);
						// A missing key for the item's CNPJ throws and is handled like any other
						// per-item failure. The message names both CNPJ and part number.
						String apiKey = VariavelGlobal.EMPRESAS_API_KEY.get(item.getCnpj());
						if(apiKey == null) {
							log.error("Não foi possível encontrar uma apiKey para o CNPJ {} item {} ",
									item.getCnpj(),  item.getPartNumber());
							throw new Exception(
									String.format("Não foi possível encontrar uma apiKey para o CNPJ %s item %s",
											item.getCnpj(),  item.getPartNumber()));
						}
						var response = nwtCatProdutosClient.enviaRetornoIntegracaoPucomex(item, apiKey);
						if(response.getStatusCode().is2xxSuccessful()) {
							log.info("Registro enviado com sucesso! partNumber: {}", item.getPartNumber());
							// Success counts only when the OIF_EXPORT update returns true.
							// Otherwise the item is counted in neither total.
							if(oifExportRepository.updateOifExport(StatusOifExport.EXECUTADO_COM_SUCESSO.getCode(), item.getIdTransacao())){
								log.info("Atualização OIF_EXPORT realizada com sucesso!");
								qtdeSucesso++;
							}

						} else {
							qtdeErro++;
						}
					} catch (Exception e) {
						e.printStackTrace();
						log.error("Erro ao tentar enviar informações: {} ", e.getMessage());
						qtdeErro++;
						oifExportRepository.insertHistoricoInterfaceSaida(
								VariavelGlobal.ID_IMPORTACAO,
								VariavelGlobal.ID_INTERFACE,
								e.getMessage());
					}
				}
				// Kept in its own try so a failure to record the counts is only printed.
				try {
					oifExportRepository.informaQtdeRegistroImportacao(VariavelGlobal.ID_IMPORTACAO, qtdeSucesso, qtdeErro);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				log.info("Não foi encontrado nenhum evento 50002 na OIF_EXPORT");
			}
		} catch (Exception e) {
			e.printStackTrace();
			log.error("Erro encontrado ao tentar buscar na tabela OIF_EXPORT evento 50002: {}", e.getMessage());
		}

	}
}
