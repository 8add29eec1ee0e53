attribute vec4 aVertexCo;
attribute vec4 aTextureCo;
uniform mat4 uVertexMatrix;
uniform mat4 uTextureMatrix;
uniform float texelWidthOffset;
uniform float texelHeightOffset;
varying vec2 vBlurCo[9];

void main() {
    gl_Position = uVertexMatrix * aVertexCo;
    vec2 center = (uTextureMatrix * aTextureCo).xy;
    vec2 step = vec2(texelWidthOffset, texelHeightOffset);
    for (int i = 0; i < 9; i++) {
        vBlurCo[i] = center + step * float(i - 4);
    }
}
