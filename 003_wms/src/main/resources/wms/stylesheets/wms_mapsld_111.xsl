<?xml version="1.0" encoding="UTF-8"?>
<!--
  Turns a Styled Layer Descriptor (SLD) into the ArcXML GET_IMAGE request of a WMS 1.1.1 GetMap.
  MapCommand passes the image size, the envelope, the output type and the background colour
  (0xRRGGBB) as parameters; each NamedLayer becomes one visible LAYERDEF.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8"/>

  <xsl:param name="iwidth"/>
  <xsl:param name="iheight"/>
  <xsl:param name="minx"/>
  <xsl:param name="miny"/>
  <xsl:param name="maxx"/>
  <xsl:param name="maxy"/>
  <xsl:param name="outt"/>
  <xsl:param name="bkgr" select="'0xFFFFFF'"/>

  <xsl:template match="/">
    <ARCXML version="1.1">
      <REQUEST>
        <GET_IMAGE>
          <PROPERTIES>
            <IMAGESIZE width="{$iwidth}" height="{$iheight}"/>
            <ENVELOPE minx="{$minx}" miny="{$miny}" maxx="{$maxx}" maxy="{$maxy}"/>
            <OUTPUT type="{$outt}"/>
            <BACKGROUND>
              <xsl:attribute name="color">
                <xsl:choose>
                  <xsl:when test="string-length($bkgr) = 8 and starts-with($bkgr, '0x')">
                    <xsl:call-template name="hex">
                      <xsl:with-param name="h" select="substring($bkgr, 3, 2)"/>
                    </xsl:call-template>
                    <xsl:text>,</xsl:text>
                    <xsl:call-template name="hex">
                      <xsl:with-param name="h" select="substring($bkgr, 5, 2)"/>
                    </xsl:call-template>
                    <xsl:text>,</xsl:text>
                    <xsl:call-template name="hex">
                      <xsl:with-param name="h" select="substring($bkgr, 7, 2)"/>
                    </xsl:call-template>
                  </xsl:when>
                  <xsl:otherwise>255,255,255</xsl:otherwise>
                </xsl:choose>
              </xsl:attribute>
            </BACKGROUND>
            <LAYERLIST order="true">
              <xsl:for-each select="//*[local-name() = 'NamedLayer']">
                <LAYERDEF id="{normalize-space(*[local-name() = 'Name'])}" visible="true"/>
              </xsl:for-each>
            </LAYERLIST>
          </PROPERTIES>
        </GET_IMAGE>
      </REQUEST>
    </ARCXML>
  </xsl:template>

  <!-- the decimal value of two hexadecimal digits -->
  <xsl:template name="hex">
    <xsl:param name="h"/>
    <xsl:variable name="digits" select="'0123456789ABCDEF'"/>
    <xsl:variable name="u" select="translate($h, 'abcdef', 'ABCDEF')"/>
    <xsl:value-of select="16 * string-length(substring-before($digits, substring($u, 1, 1)))
                          + string-length(substring-before($digits, substring($u, 2, 1)))"/>
  </xsl:template>
</xsl:stylesheet>
