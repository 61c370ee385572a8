<?xml version="1.0" encoding="UTF-8"?>
<!--
  GetFeatureInfo answer for INFO_FORMAT text/xml and application/vnd.ogc.wms_xml.
  Input: FeatureInfoResponse with one FIELDS element per feature found, its attributes the
  feature's fields and _LAYERID_ the layer it came from. Output: per layer its id, per feature
  its field names and values.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>
  <xsl:key name="layer" match="FIELDS" use="@_LAYERID_"/>

  <xsl:template match="/FeatureInfoResponse">
    <FeatureInfoResponse>
      <xsl:for-each select="FIELDS[generate-id() = generate-id(key('layer', @_LAYERID_)[1])]">
        <Layer id="{@_LAYERID_}">
          <xsl:for-each select="key('layer', @_LAYERID_)">
            <Feature>
              <xsl:for-each select="@*[name() != '_LAYERID_']">
                <Field name="{name()}" value="{.}"/>
              </xsl:for-each>
            </Feature>
          </xsl:for-each>
        </Layer>
      </xsl:for-each>
    </FeatureInfoResponse>
  </xsl:template>
</xsl:stylesheet>
