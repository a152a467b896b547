#version 330

uniform sampler2D InSampler;

in vec2 texCoord;

out vec4 fragColor;

// Thermal, white hot: grey scale by luminance, so the bright thermal bodies show white.
void main() {
    vec3 color = texture(InSampler, texCoord).rgb;
    float luminance = dot(color, vec3(0.299, 0.587, 0.114));
    fragColor = vec4(vec3(luminance), 1.0);
}
