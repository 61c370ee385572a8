<?xml version="1.0" encoding="UTF-8"?>
<!--
  GetFeatureInfo answer for INFO_FORMAT text/plain.
  Input: FeatureInfoResponse with one FIELDS element per feature found, its attributes the
  feature's fields and _LAYERID_ the layer it came from. Output: per layer its id, per feature
  one "name = value" line per field.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>
  <xsl:key name="layer" match="FIELDS" use="@_LAYERID_"/>

  <xsl:template match="/FeatureInfoResponse">
    <xsl:for-each select="FIELDS[generate-id() = generate-id(key('layer', @_LAYERID_)[1])]">
      <xsl:text>Layer: </xsl:text><xsl:value-of select="@_LAYERID_"/><xsl:text>&#10;</xsl:text>
      <xsl:for-each select="key('layer', @_LAYERID_)">
        <xsl:text>  Feature </xsl:text><xsl:value-of select="position()"/><xsl:text>&#10;</xsl:text>
        <xsl:for-each select="@*[name() != '_LAYERID_']">
          <xsl:text>    </xsl:text><xsl:value-of select="name()"/><xsl:text> = </xsl:text>
          <xsl:value-of select="."/><xsl:text>&#10;</xsl:text>
        </xsl:for-each>
      </xsl:for-each>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
