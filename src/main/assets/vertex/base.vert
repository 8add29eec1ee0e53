attribute vec4 aVertexCo;
attribute vec4 aTextureCo;
uniform mat4 uVertexMatrix;
uniform mat4 uTextureMatrix;
varying vec2 vTextureCo;

void main() {
    gl_Position = uVertexMatrix * aVertexCo;
    vTextureCo = (uTextureMatrix * aTextureCo).xy;
}
