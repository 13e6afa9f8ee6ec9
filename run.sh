#!/usr/bin/env bash
# ./run.sh test: installs what is missing, builds and runs the tests.
# ./run.sh start: builds and starts the app under Robolectric, printing and drawing its screen.
# Both start the backend replacement (stubs/backend) on 127.0.0.1:80 first and stop it after.
set -eu
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
	apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi
mkdir -p target
python3 stubs/backend/server.py --data target/backend-data.json 2>target/backend.log &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for i in $(seq 100); do (echo >/dev/tcp/127.0.0.1/80) 2>/dev/null && break; sleep 0.1; done
case "${1:-}" in
	test) mvn -B test ;;
	start) mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false ;;
	*) echo "usage: $0 test|start" >&2; exit 2 ;;
esac
