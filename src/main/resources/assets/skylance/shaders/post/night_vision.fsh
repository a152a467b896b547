#version 330

uniform sampler2D InSampler;

in vec2 texCoord;

out vec4 fragColor;

// Image intensifier: brightness amplified and shown in green.
void main() {
    vec3 color = texture(InSampler, texCoord).rgb;
    float luminance = dot(color, vec3(0.299, 0.587, 0.114));
    float amplified = clamp(luminance * 2.5, 0.0, 1.0);
    fragColor = vec4(vec3(0.15, 1.0, 0.25) * amplified, 1.0);
}
