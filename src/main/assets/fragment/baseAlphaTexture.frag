precision mediump float;
varying vec2 vTextureCo;
uniform sampler2D uTexture;
uniform vec4 uTextureColor;

void main() {
    gl_FragColor = texture2D(uTexture, vTextureCo) * uTextureColor.a;
}
