package com.esri.aims.mtier.model.example;

import com.esri.aims.mtier.model.axl.map.ExtractDocumentBuilder;
import com.esri.aims.mtier.model.axl.map.ServiceInfoHandler;
import com.esri.aims.mtier.model.map.Map;
import com.esri.aims.mtier.model.map.layer.FeatureLayer;
import com.esri.aims.mtier.model.map.layer.Layer;
import com.esri.aims.mtier.model.map.layer.query.Filter;
import com.esri.aims.mtier.model.map.layer.renderer.SimpleRenderer;
import com.esri.aims.mtier.model.map.layer.renderer.symbol.Symbol;
import com.esri.aims.mtier.model.map.layer.toc.display.TOCGenerator;
import com.esri.wms.io.ConnectionProxy;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.InputSource;

/**
 * Example caller of the model library. It asks a map server for a service's info over TCP, reads
 * the answer into the model with ServiceInfoHandler, builds an extract request for the service's
 * feature layers from that model and prints it, and writes a legend swatch (PNG) of each layer's
 * symbol.
 * <p>
 * Arguments: host, TCP port, service, output folder; defaults localhost 5300 World target/legend.
 */
public class ServiceLegendExample {

	public static void main(String[] args) throws Exception {
		String host = (args.length > 0) ? args[0] : "localhost";
		int port = (args.length > 1) ? Integer.parseInt(args[1]) : 5300;
		String service = (args.length > 2) ? args[2] : "World";
		File folder = new File((args.length > 3) ? args[3] : "target/legend");

		// The service's info, read into the model.
		String answer = ConnectionProxy.send(host, service, port, ConnectionProxy.TCP,
			"<ARCXML version=\"1.1\"><REQUEST><GET_SERVICE_INFO renderer=\"true\"/></REQUEST></ARCXML>");
		ServiceInfoHandler info = new ServiceInfoHandler();
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(answer)), info);
		if(info.getErrorException() != null){
			System.out.println("The server answered: " + info.getErrorException());
			return;
		}

		// A request built from that model: an extract of every feature layer within the
		// service's envelope.
		Map map = new Map();
		map.getEnvelope().setMinX(info.getEnvelope().getMinX());
		map.getEnvelope().setMinY(info.getEnvelope().getMinY());
		map.getEnvelope().setMaxX(info.getEnvelope().getMaxX());
		map.getEnvelope().setMaxY(info.getEnvelope().getMaxY());
		map.setFeatureCoordSys(info.getFeatureCoordSys());
		map.setFilterCoordSys(info.getFilterCoordSys());
		for(int i = 0; i < info.getLayers().getCount(); i++){
			Layer layer = info.getLayers().item(i);
			if(layer instanceof FeatureLayer){
				FeatureLayer featureLayer = (FeatureLayer)layer;
				featureLayer.setExtractable(true);
				Filter filter = new Filter();
				filter.setSpatialObject(map.getEnvelope());
				filter.setRelation("envelope_intersection");
				featureLayer.setFilterObject(filter);
			}
			map.getLayers().add(layer);
		}
		System.out.println(new ExtractDocumentBuilder().constructRequest(map));

		// A legend swatch of each layer's symbol.
		folder.mkdirs();
		for(int i = 0; i < map.getLayers().getCount(); i++){
			Layer layer = map.getLayers().item(i);
			if(layer instanceof FeatureLayer && ((FeatureLayer)layer).getRenderer() instanceof SimpleRenderer){
				Object symbol = ((SimpleRenderer)((FeatureLayer)layer).getRenderer()).getSymbol();
				byte[] swatch = TOCGenerator.getSymbolPatch((Symbol)symbol, 32, 32, null);
				if(swatch != null){
					File file = new File(folder, service + "_" + layer.getID() + ".png");
					FileOutputStream out = new FileOutputStream(file);
					out.write(swatch);
					out.close();
					System.out.println(layer.getName() + ": " + file.getPath());
				}
			}
		}
	}
}
