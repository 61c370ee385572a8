<?xml version="1.0" encoding="UTF-8"?>
<!--
  WMS 1.1.0 capabilities made from the map server's GET_SERVICE_INFO answer (CapabilitiesReply).
  Parameters: serviceName, and onlineResource (the servlet URL with ServiceName=<service>&).
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:xlink="http://www.w3.org/1999/xlink">
  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>
  <xsl:param name="serviceName"/>
  <xsl:param name="onlineResource"/>

  <xsl:template match="/">
    <xsl:variable name="env" select="(//PROPERTIES/ENVELOPE)[1]"/>
    <WMT_MS_Capabilities version="1.1.0">
      <Service>
        <Name>OGC:WMS</Name>
        <Title><xsl:value-of select="$serviceName"/></Title>
        <OnlineResource xlink:type="simple" xlink:href="{$onlineResource}"/>
      </Service>
      <Capability>
        <Request>
          <GetCapabilities>
            <Format>application/vnd.ogc.wms_xml</Format>
            <DCPType><HTTP><Get><OnlineResource xlink:type="simple" xlink:href="{$onlineResource}"/></Get></HTTP></DCPType>
          </GetCapabilities>
          <GetMap>
            <Format>image/gif</Format>
            <Format>image/png</Format>
            <Format>image/jpeg</Format>
            <DCPType><HTTP><Get><OnlineResource xlink:type="simple" xlink:href="{$onlineResource}"/></Get></HTTP></DCPType>
          </GetMap>
          <GetFeatureInfo>
            <Format>text/xml</Format>
            <Format>text/html</Format>
            <Format>text/plain</Format>
            <DCPType><HTTP><Get><OnlineResource xlink:type="simple" xlink:href="{$onlineResource}"/></Get></HTTP></DCPType>
          </GetFeatureInfo>
        </Request>
        <Exception>
          <Format>application/vnd.ogc.se_xml</Format>
          <Format>application/vnd.ogc.se_inimage</Format>
          <Format>application/vnd.ogc.se_blank</Format>
        </Exception>
        <Layer>
          <Title><xsl:value-of select="$serviceName"/></Title>
          <SRS>EPSG:<xsl:value-of select="(//PROPERTIES/FEATURECOORDSYS)[1]/@id"/></SRS>
          <LatLonBoundingBox minx="{$env/@minx}" miny="{$env/@miny}" maxx="{$env/@maxx}" maxy="{$env/@maxy}"/>
          <xsl:for-each select="//LAYERINFO">
            <Layer queryable="1">
              <Name><xsl:value-of select="@id"/></Name>
              <Title><xsl:value-of select="@name"/></Title>
            </Layer>
          </xsl:for-each>
        </Layer>
      </Capability>
    </WMT_MS_Capabilities>
  </xsl:template>
</xsl:stylesheet>
