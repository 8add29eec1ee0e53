precision mediump float;
uniform sampler2D uTexture;
varying vec2 vBlurCo[9];

void main() {
    vec4 sum = texture2D(uTexture, vBlurCo[4]) * 0.2270270;
    sum += (texture2D(uTexture, vBlurCo[3]) + texture2D(uTexture, vBlurCo[5])) * 0.1945946;
    sum += (texture2D(uTexture, vBlurCo[2]) + texture2D(uTexture, vBlurCo[6])) * 0.1216216;
    sum += (texture2D(uTexture, vBlurCo[1]) + texture2D(uTexture, vBlurCo[7])) * 0.0540541;
    sum += (texture2D(uTexture, vBlurCo[0]) + texture2D(uTexture, vBlurCo[8])) * 0.0162162;
    gl_FragColor = sum;
}
