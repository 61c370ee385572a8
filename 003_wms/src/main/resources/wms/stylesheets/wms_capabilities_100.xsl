<?xml version="1.0" encoding="UTF-8"?>
<!--
  WMS 1.0.0 capabilities made from the map server's GET_SERVICE_INFO answer (CapabilitiesReply).
  Parameters: serviceName, and onlineResource (the servlet URL with ServiceName=<service>&).
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>
  <xsl:param name="serviceName"/>
  <xsl:param name="onlineResource"/>

  <xsl:template match="/">
    <xsl:variable name="env" select="(//PROPERTIES/ENVELOPE)[1]"/>
    <WMT_MS_Capabilities version="1.0.0">
      <Service>
        <Name>GetMap</Name>
        <Title><xsl:value-of select="$serviceName"/></Title>
        <OnlineResource><xsl:value-of select="$onlineResource"/></OnlineResource>
      </Service>
      <Capability>
        <Request>
          <Map>
            <Format><GIF/><PNG/><JPEG/></Format>
            <DCPType><HTTP><Get onlineResource="{$onlineResource}"/></HTTP></DCPType>
          </Map>
          <Capabilities>
            <Format><WMS_XML/></Format>
            <DCPType><HTTP><Get onlineResource="{$onlineResource}"/></HTTP></DCPType>
          </Capabilities>
          <FeatureInfo>
            <Format><WMS_XML/><MIME/></Format>
            <DCPType><HTTP><Get onlineResource="{$onlineResource}"/></HTTP></DCPType>
          </FeatureInfo>
        </Request>
        <Exception>
          <Format><WMS_XML/><INIMAGE/><BLANK/></Format>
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
