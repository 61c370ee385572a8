<?xml version="1.0" encoding="UTF-8"?>
<!--
  GetFeatureInfo answer for INFO_FORMAT text/html.
  Input: FeatureInfoResponse with one FIELDS element per feature found, its attributes the
  feature's fields and _LAYERID_ the layer it came from. Output: per layer its id, per feature
  a table of its field names and values.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" indent="yes"/>
  <xsl:key name="layer" match="FIELDS" use="@_LAYERID_"/>

  <xsl:template match="/FeatureInfoResponse">
    <html>
      <head><title>GetFeatureInfo</title></head>
      <body>
        <xsl:for-each select="FIELDS[generate-id() = generate-id(key('layer', @_LAYERID_)[1])]">
          <h3>Layer: <xsl:value-of select="@_LAYERID_"/></h3>
          <xsl:for-each select="key('layer', @_LAYERID_)">
            <table border="1">
              <tr><th>Field</th><th>Value</th></tr>
              <xsl:for-each select="@*[name() != '_LAYERID_']">
                <tr><td><xsl:value-of select="name()"/></td><td><xsl:value-of select="."/></td></tr>
              </xsl:for-each>
            </table>
            <br/>
          </xsl:for-each>
        </xsl:for-each>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
